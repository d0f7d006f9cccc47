package embed.dbobj;

/**
 * Exception class used in specific DataBase interaction contexts
 */
public class DBException extends Exception {
    /**
     * Only the (String, String) constructor sets this. It stays null otherwise, and getMessage
     * relies on that.
     */
    private String dbMessage=null;

    /**
     * Create a new exception of class DBException
     */
    public DBException() {
	super();
    }

    /**
     * Creates a new exception of class DBException and passes msg to the
     * superclass for normal exception handling.
     *
     * @param msg for handling by superclass of exception
     */
    public DBException(String msg) {
	super(msg);
    }

    /**
     * Creates a new exception of class DBException and saves
     * info about the DB error to extract out later for processing by
     * programs (need to parse SQL error for details)
     *
     * @param msg to be used by normal Exception processing
     * @param err DBErrorMessage to parse later for details 
     */
    public DBException(String msg, String err) {
	super(msg);
	dbMessage=err;
    }

    /**
     * Creates a new DBException with a message and the exception that caused it.
     *
     * @param msg message
     * @param err cause
     */
    public DBException(String msg, Throwable err) {
	super(msg, err);
    }

    /**
     * Creates a new DBException caused by another exception, whose text becomes the message.
     *
     * @param err cause
     */
    public DBException(Throwable err) {
	super(err);
    }

    /**
     * Gets the DB Message saved at construction time
     *
     * @return DB Message
     */
    public String getDBMessage() {
	return dbMessage;
    }

    /**
     * Gets a message combining the Exception's message and any database
     * message saved at construction time
     *
     * @return the Exception's message, possibly concatenated with 
     * the database message
     */
    public String getMessage() {
	if (dbMessage == null)
	    return super.getMessage();
	// Joined with a colon, so message "update failed" and DB message "duplicate key" give "update
	// failed:duplicate key".
	return super.getMessage() + (":") + dbMessage;
    }
}
