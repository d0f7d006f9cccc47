package embed.misc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Every method reads the default time zone and locale; "now" means the clock at each call.
 */
public class DateTimeUtil
{

  public static synchronized String getDateString()
  {
    // Fields are not zero-padded, so the third day of March comes out as year-3-3.
    Calendar rightNow = Calendar.getInstance();

    // Calendar.MONTH is zero based, hence the + 1
    return new StringBuffer().append(rightNow.get(Calendar.YEAR)).append("-").append(rightNow.get(Calendar.MONTH) + 1).append("-").append(rightNow.get(Calendar.DATE)).toString();
  }

  public static String getYear()
  {
    Calendar rightNow = Calendar.getInstance();
    return String.valueOf(rightNow.get(Calendar.YEAR));
  }

  public static String getMonth()
  {
    Calendar rightNow = Calendar.getInstance();
    // Calendar.MONTH is zero based, hence the + 1
    return String.valueOf(rightNow.get(Calendar.MONTH) + 1);
  }

  public static synchronized String getDateTimeString(Calendar now)
  {
    // Uses the 12-hour HOUR field and no padding, giving year-M-d h:m:s.
    return new StringBuffer().append(now.get(Calendar.YEAR)).append("-").append(now.get(Calendar.MONTH) + 1).append("-").append(now.get(Calendar.DATE)).append(" ").append(now.get(Calendar.HOUR)).append(":").append(now.get(Calendar.MINUTE)).append(":").append(now.get(Calendar.SECOND)).toString();
  }

  /**
   * This is for interacting with a database.
   * returns the current date time in the format
   * yyyy-MM-dd HH:mm:ss
   * @return String
   */
  public static synchronized String getDateTimeForDB()
  {
    return getDateTimeForDB(new Date());
  }

  public static synchronized String getDateTimeForDB(int year, int month, int day, int hour, int min, int sec)
  {
    // month is zero-based as in Calendar, so 0 is January; out-of-range values roll over because
    // the calendar is lenient.
    GregorianCalendar cal = new GregorianCalendar(year, month, day, hour, min, sec);
    return DateTimeUtil.getDateTimeForDB(cal.getTime()).trim();
  }

  /**
   * This is for interacting with a database.
   * Returns the date in the format yyyy-MM-dd HH:mm:ss
   * Given a java.util.Date it will convert it into the above format.
   * @param date Date
   * @return String
   */
  public static synchronized String getDateTimeForDB(java.util.Date date)
  {
    // The trailing space in the pattern is removed by trim, so output is exactly nineteen
    // characters for four-digit years.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");

    String dateString = formatter.format(date);

    return dateString.trim();
  }

  /**
     * This is for printing out the date and time on the screen for logging purposes
     * returns the current date time in the format
     * yyyy-MM-dd hh:mm:ss with a 12 hour clock and no am/pm marker
     * for a 24 hour clock
     * use HH:mm:ss
     * @return String
     */
    public static synchronized String getDateTimeString()
    {
        // Each call builds its own formatter, as SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        String dateString = formatter.format(new Date());
        return dateString.trim();
    }

    public static synchronized String getDateTimeString(Date date)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        String dateString = formatter.format(date);
        return dateString.trim();
    }

  public static synchronized String getTimeForDB()
  {
    return getTimeForDB(new Date()).trim();
  }

  /**
   * This is for interacting with a database.
   * Returns the time in the format HH:mm:ss
   * built from the given hour, minute and second on the current day.
   * @param hour int
   * @param min int
   * @param sec int
   * @return String
   */
  public static synchronized String getTimeForDB(int hour, int min, int sec)
  {
    Calendar cal = new GregorianCalendar();
    // Date and milliseconds stay at the current moment; only the time fields are replaced, and
    // only they are formatted.
    cal.set(Calendar.HOUR_OF_DAY, hour);
    cal.set(Calendar.MINUTE, min);
    cal.set(Calendar.SECOND, sec);

    return DateTimeUtil.getTimeForDB(cal.getTime()).trim();
  }

  /**
   * This is for interacting with a database.
   * Returns the time in the format HH:mm:ss
   * Given a java.util.Date it will convert it into the above format.
   * @param date Date
   * @return String
   */
  public static synchronized String getTimeForDB(java.util.Date date)
  {
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss ");

    String dateString = formatter.format(date);

    return dateString.trim();
  }
}
