package app.language;

/** How labels are split over two lines. */
public class LabelOptions {
   public static boolean splitAllSpaces;
}
