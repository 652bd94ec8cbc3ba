package app.language;

import java.util.Arrays;

/** Tests on the course number; each holds for the courses whose flags in the course table name it. */
public class LanguageSupport {
   private static boolean has(int type, String flag) {
      CourseInfo course = AppState.getCourse(type);
      return course != null && Arrays.asList(course.flags.split(",")).contains(flag);
   }

   public static boolean allowsBack(int type) {
      return has(type, "back");
   }

   public static boolean hasFixedHeader(int type) {
      return has(type, "fixedHeader");
   }

   public static boolean hasLevels(int type) {
      return has(type, "levels");
   }

   public static boolean hasPoints(int type) {
      return has(type, "points");
   }

   public static boolean isSplitLayout(int type) {
      return has(type, "splitLayout");
   }

   public static boolean returnsToMain(int type) {
      return has(type, "returnsToMain");
   }

   public static boolean usesList(int type) {
      return has(type, "list");
   }

   public static boolean usesMap(int type) {
      return has(type, "map");
   }

   public static boolean tracksGameStates(int type) {
      return has(type, "gameStates");
   }

   public static boolean tracksPackImages(int type) {
      return has(type, "packImages");
   }

   public static boolean averagesProgress(int type) {
      return has(type, "averages");
   }

   /** English is offered as British and US English. */
   public static boolean usesRegionalEnglish(int type) {
      return has(type, "regionalEnglish");
   }

   /** A language change rebuilds the whole home view, not only the current screen. */
   public static boolean needsFullRebuild(int type) {
      return has(type, "fullRebuild");
   }

   /** A dictionary with several languages keeps word levels per language. */
   public static boolean usesLanguageLevels(int language) {
      return language != 0;
   }
}
