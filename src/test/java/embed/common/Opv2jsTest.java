/*
 * Checks the Opv2js tag, which reads the request attribute "outputvalue" and writes it as a script
 * block of JavaScript arrays. runTag gives a new tag a mock page context over the request and
 * response that the test shares. It expects the tag to skip its body and let the page go on. Each
 * test then compares what the tag wrote into the mock response.
 */
package embed.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

class Opv2jsTest {
    private final MockHttpServletRequest request = new MockHttpServletRequest();
    private final MockHttpServletResponse response = new MockHttpServletResponse();

    private void runTag() throws Exception {
        Opv2js tag = new Opv2js();
        tag.setPageContext(new MockPageContext(new MockServletContext(), request, response));
        // Both tests expect these same return values, whether or not the attribute is there.
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
    }

    @Test
    void writesTheOutputValueAsEscapedScript() throws Exception {
        ResultSetValue rsv = new ResultSetValue();
        HashMap row = new HashMap();
        row.put("Name", "say \"hi\"");
        rsv.addRow(row);
        row = new HashMap();
        // A backslash and a closing script tag. In the expected output the backslash is doubled
        // and </script> becomes <\/script>, so the value cannot end the script block early.
        row.put("Name", "a\\b</script>");
        rsv.addRow(row);
        row = new HashMap();
        row.put("Name", "line 1\r\nline 2");
        rsv.addRow(row);
        row = new HashMap();
        // A null value is expected to come out as the empty string.
        row.put("Name", null);
        rsv.addRow(row);
        // The total is set to 5 while only 4 rows are added, and the expected text writes
        // rowcount=4 and totalcount=5, so the two counts are written separately.
        rsv.setTotalRowCount(5);
        OutputValue opv = new OutputValue();
        opv.addResultSetValue(rsv);
        request.setAttribute("outputvalue", opv);

        runTag();
        String set = "oResultSets[\"default\"]";
        // The column "Name" comes out as the lower-case "name", and the set with no name is
        // written under "default". The quote, backslash and CR LF are all escaped.
        assertEquals("<script>var oResultSets=new Array();" + set + "=new Array();"
                + set + ".rowcount=4;" + set + ".totalcount=5;"
                + set + "[0]=new Array();" + set + "[0].name=\"say \\\"hi\\\"\";"
                + set + "[1]=new Array();" + set + "[1].name=\"a\\\\b<\\/script>\";"
                + set + "[2]=new Array();" + set + "[2].name=\"line 1\\r\\nline 2\";"
                + set + "[3]=new Array();" + set + "[3].name=\"\";"
                + "var sEof=\"true\";</script>", response.getContentAsString());
    }

    @Test
    void writesNothingWithoutTheAttribute() throws Exception {
        // With no "outputvalue" attribute the tag writes nothing at all, not even an empty script
        // block.
        runTag();
        assertEquals("", response.getContentAsString());
    }
}
