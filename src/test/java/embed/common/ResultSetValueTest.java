/*
 * Checks ResultSetValue, a list of row maps with a cursor, and OutputValue, which holds such sets
 * by name. Rows are built with a "Name" column and read back as "NAME" or "name", so field lookups
 * are expected to ignore case. The tests cover cursor moves with next, getField and reset, merging
 * sets, adding a column to one row, and naming sets in an OutputValue.
 */
package embed.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class ResultSetValueTest {
    private static ResultSetValue rows(String... names) {
        ResultSetValue rsv = new ResultSetValue();
        for (String name : names) {
            HashMap row = new HashMap();
            row.put("Name", name);
            rsv.addRow(row);
        }
        return rsv;
    }

    @Test
    void walksRowsAndStartsOverOnReset() {
        ResultSetValue rsv = rows("a", "b");
        assertTrue(rsv.next());
        assertEquals("a", rsv.getField("NAME"));
        assertTrue(rsv.next());
        // After next returns false, the last row stays current, so getField still gives "b".
        assertFalse(rsv.next());
        assertEquals("b", rsv.getField("name"));
        rsv.reset();
        assertTrue(rsv.next());
        assertEquals("a", rsv.getField("name"));
        // getRow counts from 0, so index 2 of a two-row set is past the end and gives null instead
        // of throwing.
        assertNull(rsv.getRow(2));
    }

    @Test
    void mergeAddsRowsAndAddColumnFillsOneRow() {
        ResultSetValue rsv = rows("a");
        // rsv is also the first argument. The count of 3, with row 2 being "c", shows that the
        // second set's rows are appended in order.
        rsv.mergeRSV(rsv, rows("b", "c"));
        assertEquals(3, rsv.getRowCount());
        // Index 2 is the third row, "c". Index 3 is past the end, and the test only expects that
        // call not to throw.
        rsv.addColumnToRow(new ResultSetColumn("Price", "9"), 2);
        rsv.addColumnToRow(new ResultSetColumn("Price", "8"), 3);
        assertEquals("c", rsv.getRow(2).get("name"));
        // The column added as "Price" is read back as "price", and only the row it was added to
        // has it.
        assertEquals("9", rsv.getRow(2).get("price"));
        assertNull(rsv.getRow(1).get("price"));
    }

    @Test
    void blankNameBecomesDefaultOnlyWhileEmpty() {
        OutputValue opv = new OutputValue();
        // The first set without a name is accepted and is reached as "default". A second unnamed
        // set gives false, and a named set is still accepted after that.
        assertTrue(opv.addResultSetValue(rows("a")));
        assertFalse(opv.addResultSetValue(rows("b")));
        ResultSetValue list = rows("x", "y");
        list.setRsName("list");
        assertTrue(opv.addResultSetValue(list));
        // Each cursor is reached by its set's name. reset("list") puts only that set back before
        // its first row.
        assertTrue(opv.next("default"));
        assertEquals("a", opv.getField("default", "name"));
        assertTrue(opv.next("list"));
        assertTrue(opv.next("list"));
        assertEquals("y", opv.getField("list", "name"));
        opv.reset("list");
        assertTrue(opv.next("list"));
        assertEquals("x", opv.getField("list", "name"));
    }

    @Test
    void singleSetNeedsNoName() {
        OutputValue opv = new OutputValue();
        opv.addResultSetValue(rows("a", "b"));
        // With a single set, next, getField and reset need no name and act on that set.
        assertTrue(opv.next());
        assertTrue(opv.next());
        assertFalse(opv.next());
        assertEquals("b", opv.getField("name"));
        opv.reset();
        assertTrue(opv.next());
        assertEquals("a", opv.getField("name"));
    }
}
