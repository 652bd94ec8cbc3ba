package app.language;

/** Language rules for laying out text in the UI language. */
public class LanguageFolder {
   public final String language;

   public LanguageFolder(String language) {
      this.language = language;
   }

   /**
    * Where a label is split over two lines: at the space or hyphen nearest to the middle, or in the
    * middle of a label that has neither.
    */
   public int findSplitIndex(String label, int middle) {
      for (int d = 0; d <= label.length(); d++) {
         for (int i : new int[] { middle - d, middle + d }) {
            if (i >= 0 && i < label.length() && (label.charAt(i) == ' ' || label.charAt(i) == '-'))
               return i;
         }
      }
      return middle;
   }
}
