package embed.dbobj;

import embed.misc.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A database object: one row of the table that its DBObjectDef describes. The caller's subclass
 * names the table, fields, keys and field attributes in setupFields, which the constructor calls.
 */
public abstract class DBObject {
    private DBObjectDef myDef;
    /**
     * Field values, keyed by the field name as the definition holds it, so lookups ignore case.
     */
    private HashMap fieldData = new HashMap();
    /**
     * Taken on the first obtainPool and kept for the object.
     */
    private DBConnectionShop myPool = null;

    protected DBObject() throws DBException {
	myDef = new DBObjectDef();
	setupFields();
    }

    /**
     * Names the table, fields and keys through setTargetTable, addField, addKey and setAttribute.
     *
     * @exception DBException if the definition is not valid
     */
    protected abstract void setupFields() throws DBException;

    protected void setTargetTable(String theTable) throws DBException {
	myDef.setTargetTable(theTable);
    }

    protected void addField(String fieldName, String fieldType, int fieldSize,
			    boolean allowNull, String fieldDescription) throws DBException {
	myDef.addField(fieldName, fieldType, fieldSize, allowNull, fieldDescription);
    }

    protected void addKey(String keyFieldName) throws DBException {
	myDef.addKey(keyFieldName);
    }

    protected void setAttribute(String fieldName, String attribName, Object attribValue)
	throws DBException {
	myDef.setAttribute(fieldName, attribName, attribValue);
    }

    public Iterator getAllFieldsIterator() {
	return myDef.getAllFieldsIterator();
    }

    public Object getAttribute(String fieldName, String attribName) throws DBException {
	return myDef.getAttribute(fieldName, attribName);
    }

    public String getTargetTable() throws DBException {
	return myDef.getTargetTable();
    }

    /**
     * @exception DBException if the object has no such field
     */
    public void setField(String fieldName, String fieldValue) throws DBException {
	fieldData.put(myDef.getDBField(fieldName).getName(), fieldValue);
    }

    /**
     * @return the field's value, or null if none was set
     * @exception DBException if the object has no such field
     */
    public String getField(String fieldName) throws DBException {
	return (String)fieldData.get(myDef.getDBField(fieldName).getName());
    }

    public DBConnectionShop obtainPool() throws DBException {
	if (myPool == null)
	    myPool = DBConnectionShop.getInstance();
	return myPool;
    }

    /**
     * @return the largest value of the field in the table, as text; "" for an empty table
     */
    public String getMax(String fieldName) throws DBException {
	DBConnection conn = obtainPool().getConnection();
	try {
	    conn.execute("SELECT MAX(" + fieldName + ") FROM " + getTargetTable());
	    if (conn.next())
		return conn.getString(1);
	    return "";
	} finally {
	    myPool.release(conn);
	}
    }

    /**
     * Builds the where clause for this object, for example " WHERE ID = '41' AND NAME = 'O''Brien'".
     * Callers append it to the table name and run it as plain SQL, so each value goes in quoted,
     * with every ' doubled.
     *
     * @param useAllFields false for the key fields in key order, true for every field that holds a
     * value
     * @return the clause, starting with a space, or "" when there are no fields to use
     */
    public String buildWhereClause(boolean useAllFields) throws DBException {
	Iterator it = useAllFields ? myDef.getFieldListIterator() : myDef.getKeyFieldListArray().iterator();
	StringBuffer where = new StringBuffer();
	while (it.hasNext()) {
	    String fieldName = (String)it.next();
	    String fieldValue = getField(fieldName);
	    if (useAllFields && fieldValue == null)
		continue;
	    where.append(where.length() == 0 ? " WHERE " : " AND ");
	    where.append(fieldName + " = '");
	    where.append(StringUtil.replace(StringUtil.notNull(fieldValue), "'", "''") + "'");
	}
	return where.toString();
    }
}
