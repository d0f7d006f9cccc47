/*
 * Checks LightSQLQueryBean and LightSQLUpdateBean against a five-row table CITY that is rebuilt
 * before each test. The query helper only sets the SQL. Each test then reads all rows with
 * getResultValue, a page of rows with getResultValue(start, count), or one column of the first row
 * with getResult. The tests also check reuse of one bean, update counts, and failure when no SQL
 * is set.
 */
package embed.dbobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import embed.TestServer;
import embed.common.ResultSetValue;

class LightSQLBeanTest {
    @BeforeEach
    void table() throws Exception {
        TestServer.sql("DROP TABLE IF EXISTS CITY", "CREATE TABLE CITY (ID INT, NAME VARCHAR(20))",
                "INSERT INTO CITY VALUES (1, 'Oslo'), (2, 'Rome'), (3, 'Kyiv'), (4, 'Lima'), (5, 'Riga')");
    }

    private LightSQLQueryBean query(String sql) throws Exception {
        LightSQLQueryBean query = new LightSQLQueryBean();
        query.setSqlString(sql);
        return query;
    }

    @Test
    void queryReachesTheDatabaseByJndiName() throws Exception {
        ResultSetValue rsv = query("SELECT ID, NAME FROM CITY ORDER BY ID").getResultValue();
        assertEquals(5, rsv.getRowCount());
        assertEquals(5, rsv.getTotalRowCount());
        assertEquals("Riga", rsv.getRow(4).get("name"));
    }

    @Test
    void pageKeepsTheTotalOfAllRows() throws Exception {
        // Start 1 skips one row and count 2 keeps two, so the page is Rome (ID 2) and Kyiv while
        // the total still counts all 5 rows.
        ResultSetValue rsv = query("SELECT ID, NAME FROM CITY ORDER BY ID").getResultValue(1, 2);
        assertEquals(2, rsv.getRowCount());
        assertEquals(5, rsv.getTotalRowCount());
        assertEquals("Rome", rsv.getRow(0).get("name"));
        assertEquals("Kyiv", rsv.getRow(1).get("name"));
        // A count of -1 gives all 5 rows, so with it the start of 2 drops nothing.
        assertEquals(5, query("SELECT ID FROM CITY").getResultValue(2, -1).getRowCount());
    }

    @Test
    void eachCallOnTheSameBeanGivesOnlyItsOwnRows() throws Exception {
        LightSQLQueryBean query = query("SELECT ID, NAME FROM CITY ORDER BY ID");
        query.getResultValue();
        // The first result is thrown away, and the second call still gives 5 rows, not 10, so
        // results do not pile up on the bean.
        ResultSetValue rsv = query.getResultValue();
        assertEquals(5, rsv.getRowCount());
        // Start 3 and count 2 give the fourth and fifth rows, Lima first.
        rsv = query.getResultValue(3, 2);
        assertEquals(2, rsv.getRowCount());
        assertEquals("Lima", rsv.getRow(0).get("name"));
        // The same bean runs new SQL once setSqlString is called again.
        query.setSqlString("SELECT NAME FROM CITY WHERE ID = 2");
        assertEquals("Rome", query.getResult("name"));
    }

    @Test
    void getResultGivesTheFirstRowAndFailsWithoutRows() throws Exception {
        // Three rows match, and getResult reads from the first, Kyiv. The column is named in upper
        // case here and in lower case elsewhere.
        assertEquals("Kyiv", query("SELECT NAME FROM CITY WHERE ID >= 3 ORDER BY ID").getResult("NAME"));
        // No row matches, so getResult throws instead of giving null.
        assertThrows(DBException.class, () -> query("SELECT NAME FROM CITY WHERE ID > 9").getResult("name"));
    }

    @Test
    void updateCountsRows() throws Exception {
        LightSQLUpdateBean update = new LightSQLUpdateBean();
        update.setSqlString("UPDATE CITY SET NAME = 'x' WHERE ID < 3");
        update.execute();
        // IDs 1 and 2 are below 3, so 2 rows change.
        assertEquals(2, update.getUpdateCount());
        update.release();
        assertEquals("x", query("SELECT NAME FROM CITY WHERE ID = 2").getResult("name"));
    }

    @Test
    void emptySqlGivesDBException() throws Exception {
        // A bean whose SQL was never set fails with DBException from each of these calls.
        assertThrows(DBException.class, () -> new LightSQLQueryBean().getResultValue());
        assertThrows(DBException.class, () -> new LightSQLQueryBean().getResult("name"));
        LightSQLUpdateBean update = new LightSQLUpdateBean();
        assertThrows(DBException.class, () -> update.execute());
        update.release();
    }
}
