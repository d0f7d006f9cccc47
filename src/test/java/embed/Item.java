package embed;

import embed.dbobj.DBException;
import embed.dbobj.DBObject;

/**
 * A table object over table ITEM, defined as an application defines one.
 */
public class Item extends DBObject {
    public Item() throws DBException {
        super();
    }

    protected void setupFields() throws DBException {
        setTargetTable("ITEM");
        addField("ID", "auto-inc", 10, false, "number");
        addField("NAME", "varchar", 40, false, "name");
        addField("NOTE", "varchar", 40, true, "note");
        addKey("ID");
        addKey("NAME");
    }
}
