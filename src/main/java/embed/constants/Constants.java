/*
 * Shared constant: USER_KEY holds the string key user.
 */
package embed.constants;

public final class Constants {

	public static final String USER_KEY = "user";
}
