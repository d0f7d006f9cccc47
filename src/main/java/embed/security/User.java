package embed.security;

public class User
{
  /**
   * Any userName, including null, yields the same id.
   */
  public static String getUserId(String userName)
  {
      // The user name is not looked up; the id is always "1".
      return "1";
  }
}
