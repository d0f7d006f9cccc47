package embed.misc;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>Description: This is an exception chaining hierarchy of exceptions.  Basically if you need to rethrow an exception
 * you can create a higher level exception and attach the lower level exception as part of the hierarchy</p>
 */

public class ChainedException extends Exception
{
  // Contains the initial exception passed to the ChainedException
  private Throwable nested = null;
  /**
   * Defaults to 0 when a constructor takes no error number; no setter exists, so it is fixed at
   * construction.
   */
  private int errorNumber = 0;

  public ChainedException()
  {
  }

  public ChainedException(String s)
  {
    super(s);
  }

  public ChainedException(String s, int newErrorNumber)
  {
    super(s);
    this.errorNumber = newErrorNumber;
  }

  /**
   * The nested throwable is kept here, not passed to super, so getCause() stays null; read it
   * through getNested().
   */
  public ChainedException(String message, Throwable newNested)
  {
    super(message);
    this.nested = newNested;
  }

  public ChainedException(String message, Throwable newNested, int newErrorNumber)
  {
    super(message);
    this.nested = newNested;
    this.errorNumber = newErrorNumber;
  }

  /**
   * Leaves the detail message null, so getMessage falls back to the nested exception's message.
   */
  public ChainedException(Throwable newNested)
  {
    this.nested = newNested;
  }

  public ChainedException(Throwable newNested, int newErrorNumber)
  {
    this.nested = newNested;
    this.errorNumber = newErrorNumber;
  }

  /**
  * Returns the detail message of this throwable object.
  * If it was created with a null detail message, then a message
  * built from the detail message of the nested exception is returned.
  * Otherwise, this throwable's detail message is returned.
  <p>
  * @return the detail message, or a message built from the nested
  *         exception's detail message if it was created with a null detail message.
  */
  public String getMessage()
  {
    String myMessage = super.getMessage();

    if (myMessage == null && nested != null)
    {
      // A nested exception without a message gives "Nested exception message:null", since
      // StringBuffer appends null as that text.
      myMessage = new StringBuffer("Nested exception message:").append(nested.getMessage()).toString();
    }
    return myMessage;
  }

  public int getErrorNumber()
  {
    return errorNumber;
  }

  /**
  * Prints this throwable and its backtrace to the
  * standard error stream.
  */
  public void printStackTrace()
  {

    // Prints this trace first, then the nested trace in full to the same target.
    super.printStackTrace();

    if (nested != null)
    {
      nested.printStackTrace();
    }
  }

  /**
  * Prints this throwable and its backtrace to the specified print stream.
  */
  public void printStackTrace(PrintStream stream)
  {

    super.printStackTrace(stream);

    if (nested != null)
    {
      nested.printStackTrace(stream);
    }
  }

  /**
  * Prints this throwable and its backtrace to the specified
  * print writer.
  * @param writer  <code>PrintWriter</code> to use for output
  */
  public void printStackTrace(PrintWriter writer)
  {
    super.printStackTrace(writer);

    if (nested != null)
    {
      nested.printStackTrace(writer);
    }
  }

  /**
  * Return the wrapped exception
  * @return  the nested <code>Throwable</code> object; <code>null</code>
  *          if none.
  */
  public Throwable getNested()
  {
    return nested;
  }

}
