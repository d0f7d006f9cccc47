/*
 * Creates table ITEM and fills it with two rows through update beans. It then reads the rows back
 * through a query bean wrapped in an OutputValue, prints each row, and prints the next ID number
 * for an Item. TestServer.start is called before any bean is used.
 */
package embed;

import embed.common.OutputValue;
import embed.dbobj.LightSQLQueryBean;
import embed.dbobj.LightSQLUpdateBean;
import embed.dbobj.NextNumber;

/**
 * Uses the library as an application does, with TestServer in the application server's place.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        TestServer.start();

        String[] statements = { "CREATE TABLE ITEM (ID NUMBER(10), NAME VARCHAR(40), NOTE VARCHAR(40))",
                "INSERT INTO ITEM VALUES (1, 'pen', NULL)", "INSERT INTO ITEM VALUES (2, 'ink', 'blue')" };
        for (int i = 0; i < statements.length; i++) {
            // Each statement gets its own bean, and the bean is released right after it runs.
            LightSQLUpdateBean update = new LightSQLUpdateBean();
            update.setSqlString(statements[i]);
            update.execute();
            update.release();
        }

        LightSQLQueryBean query = new LightSQLQueryBean();
        query.setSqlString("SELECT ID, NAME, NOTE FROM ITEM ORDER BY ID");
        OutputValue opv = new OutputValue();
        opv.addResultSetValue(query.getResultValue());
        // The fields are read as "id", "name" and "note" though the SELECT names them in upper
        // case; ResultSetValueTest expects getField to ignore case.
        while (opv.next())
            System.out.println("item " + opv.getField("id") + ": " + opv.getField("name") + " " + opv.getField("note"));

        // NextNumberTest shows a fresh counter starting one past the table's largest value, so
        // with IDs 1 and 2 a first call here gives 3.
        System.out.println("next item number: " + NextNumber.getInstance().getNext(new Item(), "ID"));
    }
}
