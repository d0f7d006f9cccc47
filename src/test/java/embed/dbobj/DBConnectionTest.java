/*
 * Checks DBConnection against table ACCOUNT, which is rebuilt with two rows before each test. The
 * test's connection is opened on the DataSource found under the JNDI name jdbc/ORCLCDC and is
 * cleared after each test. count reads the row total through a separate query bean. The tests
 * cover typed reads, manual and static transactions, error messages, prepared statements, column
 * types, and connections taken from DBConnectionShop.
 */
package embed.dbobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import embed.TestServer;

class DBConnectionTest {
    private final DBConnection conn = new DBConnection();

    @BeforeEach
    void connect() throws Exception {
        // Row 1's OWNER is stored with spaces around it: ' Ann '.
        TestServer.sql("DROP TABLE IF EXISTS ACCOUNT", "CREATE TABLE ACCOUNT (ID INT, OWNER VARCHAR(20))",
                "INSERT INTO ACCOUNT VALUES (1, ' Ann '), (2, 'Bob')");
        conn.connect((DataSource) new InitialContext().lookup("jdbc/ORCLCDC"), null, null);
    }

    @AfterEach
    void clear() throws Exception {
        conn.clear();
    }

    private int count() throws Exception {
        LightSQLQueryBean query = new LightSQLQueryBean();
        query.setSqlString("SELECT COUNT(*) AS N FROM ACCOUNT");
        return Integer.parseInt(query.getResult("n"));
    }

    @Test
    void queryReadsRowsByType() throws Exception {
        // The third column is computed as ID * 1.5; for row 2 that is 3.0, read with getDouble.
        conn.execute("SELECT ID, OWNER, ID * 1.5 FROM ACCOUNT ORDER BY ID");
        assertTrue(conn.next());
        assertEquals(1, conn.getInt(1));
        // The stored ' Ann ' comes back as "Ann", so getString is expected to trim.
        assertEquals("Ann", conn.getString(2));
        assertTrue(conn.next());
        // getLong reads the same INT column that getInt read on row 1.
        assertEquals(2L, conn.getLong(1));
        assertEquals(3.0, conn.getDouble(3));
        assertFalse(conn.next());
    }

    @Test
    void commitKeepsAndRollbackUndoesUpdates() throws Exception {
        // With auto-commit off, the delete is not kept until commit. getUpdateCount reports the
        // one row it removed.
        conn.setAutoCommit(false);
        conn.executeUpdate("DELETE FROM ACCOUNT WHERE ID = 1");
        assertEquals(1, conn.getUpdateCount());
        conn.rollback();
        // After the rollback the count is back to 2. The same delete is then committed, which
        // leaves 1 row.
        assertEquals(2, count());
        conn.executeUpdate("DELETE FROM ACCOUNT WHERE ID = 1");
        conn.commit();
        conn.setAutoCommit(true);
        assertEquals(1, count());
    }

    @Test
    void failuresGiveDBException() throws Exception {
        // A DBConnection that was never connected also fails with DBException.
        assertThrows(DBException.class, () -> new DBConnection().execute("SELECT ID FROM ACCOUNT"));
        DBException e = assertThrows(DBException.class, () -> conn.execute("SELECT * FROM NO_SUCH_TABLE"));
        assertTrue(e.getDBMessage().contains("NO_SUCH_TABLE"), e.getDBMessage());
        // The message is "Unable to execute statement: " followed by the SQL, then " (, db/context
        // '')", then ":" and the database's own message. The parts inside the parentheses and the
        // quotes are empty for this connection.
        assertEquals("Unable to execute statement: SELECT * FROM NO_SUCH_TABLE (, db/context '')" + ":" + e.getDBMessage(),
                e.getMessage());
    }

    @Test
    void statementThatCannotBePreparedGivesNull() throws Exception {
        assertNotNull(conn.createPreparedStatement("SELECT ID FROM ACCOUNT"));
        // A statement that cannot be prepared, here one over a missing table, gives null instead
        // of throwing, so callers must check the result.
        assertNull(conn.createPreparedStatement("SELECT * FROM NO_SUCH_TABLE"));
    }

    @Test
    void fieldsMapGivesEachColumnWithItsType() throws Exception {
        // The map is keyed by upper-case column name, with the database's type name as the value.
        HashMap fields = conn.getFieldsMap("ACCOUNT");
        assertEquals(2, fields.size());
        assertEquals("INTEGER", fields.get("ID"));
        assertEquals("CHARACTER VARYING", fields.get("OWNER"));
    }

    @Test
    void shopConnectionIsClosedOnRelease() throws Exception {
        DBConnectionShop shop = DBConnectionShop.getInstance();
        assertEquals(Arrays.asList("%", "*"), shop.getWildCardsList());
        DBConnection shopConn = shop.getConnection();
        shopConn.execute("SELECT OWNER FROM ACCOUNT WHERE ID = 2");
        assertTrue(shopConn.next());
        // getString also accepts a column name.
        assertEquals("Bob", shopConn.getString("OWNER"));
        shop.release(shopConn);
        // Release is expected to close the connection, so any use afterwards throws DBException.
        assertThrows(DBException.class, () -> shopConn.execute("SELECT OWNER FROM ACCOUNT"));
    }

    @Test
    void containerTransactionRollsBackOrCommits() throws Exception {
        // These transaction calls are static and take no connection. The rollback restoring both
        // rows shows that the update bean's delete took part in the transaction.
        DBConnection.beginTrans();
        delete();
        DBConnection.rollbackTrans();
        assertEquals(2, count());
        DBConnection.beginTrans();
        delete();
        DBConnection.commitTrans();
        // The commit keeps the delete of both rows, so count gives 0.
        assertEquals(0, count());
    }

    private void delete() throws Exception {
        LightSQLUpdateBean update = new LightSQLUpdateBean();
        update.setSqlString("DELETE FROM ACCOUNT");
        update.execute();
        update.release();
    }
}
