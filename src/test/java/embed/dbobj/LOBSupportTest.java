/*
 * Checks that LOBSupport empties, writes and reads the BLOB column of one row, picked by the key
 * field of a DBObject. It uses one connection from DBConnectionShop and releases it at the end.
 * Picture sets its ID in its constructor after super() has run setupFields, because setField needs
 * the field to be defined first.
 */
package embed.dbobj;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import embed.TestServer;

class LOBSupportTest {
    /**
     * A table object over table PICTURE, one row by its ID.
     */
    static class Picture extends DBObject {
        Picture(String id) throws DBException {
            super();
            setField("ID", id);
        }

        protected void setupFields() throws DBException {
            setTargetTable("PICTURE");
            addField("ID", "int", 10, false, "number");
            addField("DATA", "blob", 0, true, "picture");
            addKey("ID");
        }
    }

    @Test
    void blobIsEmptiedWrittenAndReadBack() throws Exception {
        TestServer.sql("DROP TABLE IF EXISTS PICTURE", "CREATE TABLE PICTURE (ID NUMBER(10), DATA BLOB)",
                "INSERT INTO PICTURE VALUES (1, NULL)", "INSERT INTO PICTURE VALUES (2, NULL)");
        DBConnectionShop shop = DBConnectionShop.getInstance();
        DBConnection conn = shop.getConnection();
        LOBSupport lobs = LOBSupport.getInstance();
        Picture first = new Picture("1");
        Picture second = new Picture("2");
        byte[] data = new byte[20];
        // Each byte is i * 13 cut to a byte, a pattern that makes a wrong or partial round trip
        // show.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte)(i * 13);

        lobs.emptyBlob(first, "DATA", conn);
        // After emptyBlob the column holds a zero-length BLOB, so getBLOB gives an empty array,
        // not null.
        assertEquals(0, lobs.getBLOB(first, "DATA", conn).length);
        lobs.setBLOB(first, "DATA", data, conn);
        assertArrayEquals(data, lobs.getBLOB(first, "DATA", conn));

        // Row 2 was never emptied and its column is still NULL. getBLOB gives null for it, and
        // setBLOB fails with DBException.
        assertNull(lobs.getBLOB(second, "DATA", conn));
        assertThrows(DBException.class, () -> lobs.setBLOB(second, "DATA", data, conn));
        // An unknown field name also gives DBException.
        assertThrows(DBException.class, () -> lobs.getBLOB(first, "PHOTO", conn));
        shop.release(conn);
    }
}
