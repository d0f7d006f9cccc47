/*
 * JSP tag that reads an OutputValue from a request attribute and writes its result sets into the
 * page as a script block that builds a JavaScript object named oResultSets. doEndTag does all the
 * work. For each result-set key it emits an array with rowcount and totalcount. It then emits one
 * array per row, whose properties are column names and whose values are field strings escaped by
 * preProcess. Each ResultSetValue's cursor is reset before and after its rows are walked, so it is
 * left at -1 for later readers.
 */
package embed.common;

import embed.misc.StringUtil;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class Opv2js extends TagSupport {
	/**
	 * Request attribute name looked up in doEndTag; release puts the default back, so a pooled tag
	 * instance starts fresh.
	 */
	private String opvName = "outputvalue";

	public Opv2js() {
		super();
	}

	public String getOpvName() {
		return opvName;
	}

	public void setOpvName(String name) {
		opvName = name;
	}

	public int doStartTag() throws JspException {
		// The tag takes no body; all output comes from doEndTag.
		return SKIP_BODY;
	}

	private String preProcess(String sVar) {
		// escape for a double-quoted JavaScript string inside a <script> block; null is written as
		// "", and a line break as \n or \r, which a JavaScript string may not hold raw
		String sReturn = StringUtil.replace(StringUtil.notNull(sVar), "\\", "\\\\");
		sReturn = StringUtil.replace(sReturn, "\"", "\\\"");
		sReturn = StringUtil.replace(sReturn, "</", "<\\/");
		sReturn = StringUtil.replace(sReturn, "\n", "\\n");
		sReturn = StringUtil.replace(sReturn, "\r", "\\r");
		return sReturn;
	}
	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) super.pageContext
				.getRequest();
		OutputValue opv = (OutputValue) request.getAttribute(opvName);
		// With no OutputValue under opvName nothing is written and the rest of the page is still
		// evaluated.
		if (opv == null) {
			return EVAL_PAGE;
		}

		StringBuffer res = new StringBuffer("");
		res.append("<script>");
		res.append("var oResultSets=new Array();");

		Iterator itOpv = opv.getResultSetKeyIterator();
		String setArray = "";
		String rowIndex = "";
		String resKey = "";
		String fieldName = "";
		int i = 0;
		while (itOpv.hasNext()) {
			resKey = (String) itOpv.next();
			setArray = new StringBuffer("oResultSets[\"").append(resKey).append(
					"\"]").toString();
			res.append(setArray + "=new Array();");
			ResultSetValue rsv = opv.getResultSetValue(resKey);
			res.append(setArray + ".rowcount=");
			res.append(String.valueOf(rsv.getRowCount()));
			res.append(";");
			res.append(setArray + ".totalcount=");
			res.append(String.valueOf(rsv.getTotalRowCount()));
			res.append(";");
			// Cursor goes to -1 so the first next() lands on row 0 and getField reads that row.
			rsv.reset();
			for (i = 0; i < rsv.getRowCount(); i++) {
				rsv.next();
				// For i=2 this is [2], giving oResultSets["a"][2] as the row prefix.
				rowIndex = new StringBuffer("[").append(String.valueOf(i))
						.append("]").toString();
				res.append(setArray);
				res.append(rowIndex);
				res.append("=new Array();");
				// Column names come from row 0, so every row is written with row 0's columns. A
				// row lacking one gives null from getField, which preProcess writes as an empty
				// string.
				Iterator itCol = rsv.getColumnIterator();
				while (itCol.hasNext()) {
					fieldName = ((String) itCol.next()).trim(); 
					res.append(setArray);
					res.append(rowIndex);
					res.append(".");
					res.append(fieldName);
					res.append("=\"");
					res.append(preProcess(rsv.getField(fieldName)));
					res.append("\";");
				}
			}
			rsv.reset();
		}
		res.append("var sEof=\"true\";");
		res.append("</script>");

		JspWriter writer = super.pageContext.getOut();
		try {
			writer.print(res);
		} catch (IOException e) {
			throw new JspException("处理返回结果时失败");
		}

		return EVAL_PAGE;
	}

	public void release() {
		super.release();
		opvName = "outputvalue";
	}

}
