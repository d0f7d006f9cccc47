/*
 * Checks DBObject through Item, over a table ITEM that is created empty before each test. The
 * tests cover building where clauses, reading a column's largest value, refusing unknown field
 * names, and turning a list of objects into a ResultSetValue.
 */
package embed.dbobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import embed.Item;
import embed.TestServer;
import embed.common.ResultSetValue;

class DBObjectTest {
    @BeforeEach
    void emptyTable() throws Exception {
        TestServer.sql("DROP TABLE IF EXISTS ITEM", "CREATE TABLE ITEM (ID NUMBER(10), NAME VARCHAR(40), NOTE VARCHAR(40))");
    }

    @Test
    void whereClauseQuotesValuesOfKeysOrOfFieldsSet() throws Exception {
        Item item = new Item();
        // No field is set yet, and with useAllFields true every null field is skipped, so the
        // clause is "".
        assertEquals("", item.buildWhereClause(true));
        item.setField("name", "O'Brien");
        item.setField("Id", "41");
        // Names match whatever their case. The keys come out in key order, ID then NAME, though
        // NAME was set first, and the quote in O'Brien is doubled.
        assertEquals(" WHERE ID = '41' AND NAME = 'O''Brien'", item.buildWhereClause(false));
        item.setField("NOTE", "x");
        assertEquals(" WHERE ID = '41' AND NAME = 'O''Brien' AND NOTE = 'x'", item.buildWhereClause(true));
        // Only the clause doubles the quote; the stored value keeps its single quote.
        assertEquals("O'Brien", item.getField("NAME"));
    }

    @Test
    void getMaxOfEmptyAndFilledTable() throws Exception {
        Item item = new Item();
        assertEquals("", item.getMax("ID"));
        TestServer.sql("INSERT INTO ITEM VALUES (41, 'a', NULL)", "INSERT INTO ITEM VALUES (7, 'b', NULL)");
        // 41 is returned over 7, so MAX compares the NUMBER column as numbers; compared as text,
        // "7" would win.
        assertEquals("41", item.getMax("ID"));
    }

    @Test
    void unknownFieldName() throws Exception {
        Item item = new Item();
        // PRICE is not one of Item's fields, so both setField and getField throw DBException.
        assertThrows(DBException.class, () -> item.setField("PRICE", "1"));
        assertThrows(DBException.class, () -> item.getField("PRICE"));
    }

    @Test
    void tableObjectsBecomeRows() throws Exception {
        ArrayList items = new ArrayList();
        for (int i = 1; i <= 2; i++) {
            Item item = new Item();
            item.setField("ID", String.valueOf(i));
            item.setField("NAME", "item " + i);
            items.add(item);
        }
        ResultSetValue rsv = DBOUtils.CreateRSVByDboArr(items, new Item());
        assertEquals(2, rsv.getRowCount());
        // Each Item becomes one row in list order, so index 1 is the second item. Its columns are
        // read back in lower case.
        assertEquals("2", rsv.getRow(1).get("id"));
        assertEquals("item 2", rsv.getRow(1).get("name"));
    }
}
