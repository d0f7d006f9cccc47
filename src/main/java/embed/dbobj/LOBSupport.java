package embed.dbobj;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.Iterator;

import oracle.sql.BLOB;

/** 
 * Class used for LOB support (just BLOB for now) in Expresso
 * It only holds extensions to embed.dbobj.DBObject without
 * inflicting this LOB extension on the rest of the world
 */
public class LOBSupport {
    protected static LOBSupport theInstance=null;	// ourselves
    byte[] content;
    protected LOBSupport() {
	super();
    }
    public static synchronized LOBSupport getInstance() {
        // Each call builds a new object and overwrites theInstance, so two callers never share the
        // content buffer through this method.
        theInstance=new LOBSupport();
	return theInstance;
    }

    /**
     * Makes sure the given name is a field of the object
     *
     * @param baseObject object the field belongs to
     * @param fieldName field name to look up
     * @exception DBException if the object has no such field
     */
    private static void checkFieldName(DBObject baseObject, String fieldName)
	throws DBException {
	// Matches the declared field names without regard to case. The name is then put into the SQL
	// text as given, so only names of declared fields reach the SQL.
	Iterator it = baseObject.getAllFieldsIterator();
	while (it.hasNext()) {
	    DBField oneField = (DBField)it.next();
	    if (oneField.getName().equalsIgnoreCase(fieldName))
		return;
	}
	throw new DBException("No such field as '" + fieldName + "'");
    }
    /**
     * getBLOB
     *
     * Retrieve a BLOB and then write it into a byte stream (the
     * Marshalling needs to be done by the caller).
     *
     * @param baseObject - Object to refresh, pre-populated
     * @param fieldName - field to read the data from
     * @param theConnection connection to use
     * @exception DBException if select fails
     * @return byte[] the data, or null if it cannot be read
     */
    public byte[] getBLOB (DBObject baseObject, String fieldName,
			   DBConnection theConnection)
	throws DBException {
	prepSelectResultSet(baseObject, fieldName, theConnection);
	// The select lists only the one field, so the BLOB is column 1.
	ResultSet rSet=theConnection.getResultSet();

	try {
	    BLOB blob=null;
	    if (rSet.next())
		blob=(BLOB)rSet.getBlob(1);

	    // With no matching row, blob is null and the call below fails. The inner catch then makes
	    // the method return null instead of throwing.
	    InputStream instream = null;
	    try {

		instream = blob.getBinaryStream();
		int lengthb = (int)blob.length();

		content=new byte[lengthb];		
		// the stream may deliver the data in several pieces, so read until all lengthb are in
		int offset = 0, lengthr = 0;
		while (offset < lengthb && (lengthr = instream.read(content, offset, lengthb - offset)) != -1)
		    offset += lengthr;
		instream.close ();
		rSet.close();
	    } catch (Exception e) {
		content=null;
		rSet.close();
		if (instream != null)
		    instream.close ();
	    }
	} catch (Throwable tho) {
	    // Any other failure, including closing the result set, is rethrown as a DBException
	    // carrying only the message.
	    throw new DBException(tho.getMessage());
	}
	return content;
    }
    /**
     * emptyBlob
     *
     * Initializes a blob field to null (EMPTY_BLOB)
     * @param baseObject object to persist
     * @param fieldName field to initialize
     * @param theConnection connection in use
     * @exception DBException if problem occurs
     */
    public void emptyBlob(DBObject baseObject, String fieldName, 
			  DBConnection theConnection) throws DBException {
	checkFieldName(baseObject, fieldName);
	String whereClause=baseObject.buildWhereClause(false);

	StringBuffer prepStatement = new StringBuffer();

	prepStatement.append("update ");
	// EMPTY_BLOB() gives the column an empty LOB rather than SQL NULL, which setBLOB needs because
	// it writes through the selected LOB.
	prepStatement.append(baseObject.getTargetTable() + " set " +
			     fieldName + "= EMPTY_BLOB() " +
			     whereClause);

	String theSQL=prepStatement.toString();
	theConnection.execute(theSQL);
    }
    /** 
     *
     * setBLOB
     *
     * Stores a byte array into the BLOB associated with a
     * given object.   Any object persisted to the DB will
     * have its last persistence obliterated!
     *
     * @param baseObject object to persist
     * @param fieldName field to store first set of bytes in
     * @param theData data to send to the
     * @param theConnection connection in use
     * @exception DBException if problem occurs
     */
    public void setBLOB (DBObject baseObject, String fieldName,
			  byte[] theData, DBConnection theConnection)
	throws DBException  {
	checkFieldName(baseObject, fieldName);
	String whereClause=baseObject.buildWhereClause(false);

	StringBuffer prepStatement = new StringBuffer();

	// Performs selectForUpdate
	prepStatement.append ("select " + fieldName);
	prepStatement.append
	    (" from " + baseObject.getTargetTable() + " " + whereClause);
	// FOR UPDATE locks the row, because Oracle only lets a BLOB be written through a locator
	// selected from a locked row.
	prepStatement.append (" for update ");

	String theSQL=prepStatement.toString();
	theConnection.execute(theSQL);
	ResultSet rset = theConnection.getResultSet();

	try {
	    BLOB blob=null;
	    // If no row matches, blob stays null and the chunk-size call below throws, which surfaces
	    // as a DBException.
	    if (rset.next())
		blob=(BLOB)rset.getBlob(fieldName);

	    ByteArrayInputStream instream=new
		ByteArrayInputStream(theData);

	    // copy the data in chunks of the BLOB's chunk size
	    final int chunk = blob.getChunkSize ();
	    // With a chunk size of 8000 and 20000 bytes of data, writes go out as 8000, 8000 and 4000
	    // bytes.
	    final byte[] buffer = new byte [chunk];

	    int lengthb = -1;

	    OutputStream outstream = blob.getBinaryOutputStream();
	    try {
		while ((lengthb = instream.read(buffer)) != -1)
		    outstream.write(buffer, 0, lengthb);
		instream.close ();
	    } finally {
		outstream.close ();
	    }
	} catch (Throwable tho) {
	    throw new DBException(tho.getMessage());
	}
	// Runs only after both streams close without error. Any failure above skips it.
	finalizeUpdate(theConnection);
    }

    /**
     * finalizeUpdate
     *
     * Performs any finalization required at the end of
     * an update.   A "no-op" here by default, but subclasses
     * can override as they see fit.
     * @param theConnection connection to use
     * @exception DBException if error occurs
     */
    protected void finalizeUpdate(DBConnection theConnection)
    	throws DBException {

    }


    /**
     * Executes the select on theConnection and leaves the result set there for the caller to read.
     */
    protected void prepSelectResultSet(DBObject baseObject, 
	String fieldName, 
	DBConnection theConnection) 
	    throws DBException {

	checkFieldName(baseObject, fieldName);
	StringBuffer prep=new StringBuffer();

	try {
		prep.append ("SELECT ");
		prep.append (fieldName);
		prep.append (" from ");
		prep.append (baseObject.getTargetTable());

		// Now append where clause if necessary
		String whereClause = baseObject.buildWhereClause(false);
		prep.append (whereClause);

		String thePrepString=prep.toString();

		theConnection.execute(thePrepString);
		prep = null;		
	} catch (Throwable e) {
	    prep = null;
	    // Rethrowing the caught Throwable compiles because the try block can only throw
	    // DBException or unchecked exceptions.
	    throw e;
	}
    }
}
