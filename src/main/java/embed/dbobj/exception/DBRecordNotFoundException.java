package embed.dbobj.exception;

import embed.dbobj.DBException;

/**
 * Adds no fields or behavior; any catch of DBException also catches it.
 */
public class DBRecordNotFoundException extends DBException
{

  /**
   * Constructs an <code>DBRecordNotFoundException</code> with no
   * detail message.
   */
  public DBRecordNotFoundException() {
    super();
  }

  /**
   * Constructs an <code>DBRecordNotFoundException</code> with the
   * specified detail message.
   *
   * @param msg the detail message.
   */
  public DBRecordNotFoundException(String msg) {
    super(msg);
  }
}
