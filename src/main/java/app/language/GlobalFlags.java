/*
 * Process-wide static flags shared across the language package.
 */
package app.language;

public abstract class GlobalFlags {
   public static boolean enabled;
   public static String gamesPath;
}
