package embed.dbobj;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import embed.TestServer;
import embed.common.ResultSetValue;

class LightSQLBeanTest {
    @BeforeEach
    void table() throws Exception {
        TestServer.sql("DROP TABLE IF EXISTS CITY", "CREATE TABLE CITY (ID INT, NAME VARCHAR(20))",
                "INSERT INTO CITY VALUES (1, 'Oslo')", "INSERT INTO CITY VALUES (2, 'Rome')");
    }

    @Test
    void queryReachesTheDatabaseByJndiName() throws Exception {
        LightSQLQueryBean query = new LightSQLQueryBean();
        query.setSqlString("SELECT ID, NAME FROM CITY ORDER BY ID");
        ResultSetValue rsv = query.getResultValue();
        assertEquals(2, rsv.getTotalRowCount());
        rsv.next();
        rsv.next();
        assertEquals("Rome", rsv.getField("name"));
    }
}
