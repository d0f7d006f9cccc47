/*
 * Checks that UserDefinedCode.getNext finds the class named in a field's "user-defined-code"
 * attribute and returns what that class's getNextImpl gives. OrderCode is public and static, and
 * the attribute holds its full class name.
 */
package embed.dbobj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UserDefinedCodeTest {
    public static class OrderCode extends UserDefinedCode {
        public String getNextImpl(DBObject callingDBObject, String fieldName) throws DBException {
            // For Order's CODE field this gives "ORDERS-CODE".
            return callingDBObject.getTargetTable() + "-" + fieldName;
        }
    }

    static class Order extends DBObject {
        Order() throws DBException {
            super();
        }

        protected void setupFields() throws DBException {
            setTargetTable("ORDERS");
            addField("CODE", "varchar", 20, false, "code");
            addField("REF", "varchar", 20, true, "reference");
            setAttribute("CODE", "user-defined-code", OrderCode.class.getName());
            setAttribute("REF", "user-defined-code", "embed.NoSuchCode");
        }
    }

    @Test
    void codeComesFromTheClassNamedByTheField() throws Exception {
        assertEquals("ORDERS-CODE", UserDefinedCode.getNext(new Order(), "CODE"));
        // REF names a class that cannot be found, and the message ends with that class name.
        DBException e = assertThrows(DBException.class, () -> UserDefinedCode.getNext(new Order(), "REF"));
        assertTrue(e.getMessage().endsWith("embed.NoSuchCode"), e.getMessage());
    }
}
