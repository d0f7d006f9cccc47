/*
 * Checks NextNumber, which hands out numbers for a field of a DBObject's table. Its counters last
 * beyond a single call, so each test first resets them all.
 */
package embed.dbobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import embed.Item;
import embed.TestServer;

class NextNumberTest {
    @BeforeEach
    void resetCounters() throws Exception {
        NextNumber.getInstance().reset();
    }

    @Test
    void nextNumberCountsOnFromTheTableMax() throws Exception {
        TestServer.sql("DROP TABLE IF EXISTS ITEM", "CREATE TABLE ITEM (ID NUMBER(10), NAME VARCHAR(40), NOTE VARCHAR(40))");
        NextNumber numbers = NextNumber.getInstance();
        // On the empty table the first number is 1 and the next is 2, counted on in memory.
        assertEquals(1, numbers.getNext(new Item(), "ID"));
        assertEquals(2, numbers.getNext(new Item(), "ID"));
        TestServer.sql("INSERT INTO ITEM VALUES (90, 'a', NULL)");
        // The new row with ID 90 does not change the result, 3, because the counter was already
        // set.
        assertEquals(3, numbers.getNext(new Item(), "ID"));
        numbers.reset(new Item());
        // After reset for an Item, the count starts again from the table: the largest ID, 90, plus
        // 1 gives 91.
        assertEquals(91, numbers.getNext(new Item(), "ID"));
        // Asking for the text field NAME gives DBException.
        assertThrows(DBException.class, () -> numbers.getNext(new Item(), "NAME"));
    }

    @Test
    void maxThatIsNotANumberNamesTheField() throws Exception {
        TestServer.sql("DROP TABLE IF EXISTS ITEM", "CREATE TABLE ITEM (ID VARCHAR(10), NAME VARCHAR(40), NOTE VARCHAR(40))",
                "INSERT INTO ITEM VALUES ('A7', 'a', NULL)");
        DBException e = assertThrows(DBException.class, () -> NextNumber.getInstance().getNext(new Item(), "ID"));
        // The largest ID, 'A7', is not a number, and the message names the field ID.
        assertTrue(e.getMessage().contains("Error converting max values for field: ID"), e.getMessage());
    }
}
