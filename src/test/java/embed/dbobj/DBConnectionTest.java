package embed.dbobj;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
        TestServer.sql("DROP TABLE IF EXISTS ACCOUNT", "CREATE TABLE ACCOUNT (ID INT, OWNER VARCHAR(20))");
        conn.connect((DataSource) new InitialContext().lookup("jdbc/ORCLCDC"), null, null);
    }

    @AfterEach
    void clear() throws Exception {
        conn.clear();
    }

    @Test
    void fieldsMapGivesEachColumnWithItsType() throws Exception {
        HashMap fields = conn.getFieldsMap("ACCOUNT");
        assertEquals(2, fields.size());
        assertEquals("INTEGER", fields.get("ID"));
        assertEquals("CHARACTER VARYING", fields.get("OWNER"));
    }
}
