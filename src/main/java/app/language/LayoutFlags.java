package app.language;

/** Set when the layout scale changes, so that screens measure again on their next resize. */
public class LayoutFlags {
   public static boolean changed;
}
