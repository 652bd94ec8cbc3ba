package app.language;

/** On in automated runs: the shop and the restore prompts stay out of the way. */
public class TestMode {
   public static boolean enabled = Boolean.getBoolean("testMode");
}
