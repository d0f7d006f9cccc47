package embed.misc;

/**
 * String helpers used across the library.
 */
public class StringUtil
{

  /**
   * Replaces every occurrence of oldString in source with newString.
   */
  public static String replace(String source, String oldString, String newString)
  {
    return source.replace(oldString, newString);
  }

  /**
   * Gives "" for null, otherwise the string itself.
   */
  public static String notNull(String source)
  {
    if (source == null)
    {
      return "";
    }
    return source;
  }

  /**
   * Throws IllegalArgumentException with the given message when source is null or blank.
   */
  public static void assertNotBlank(String source, String message)
  {
    if (notNull(source).trim().equals(""))
    {
      throw new IllegalArgumentException(message);
    }
  }
}
