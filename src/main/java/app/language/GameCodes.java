package app.language;

/** Tests on the course code. */
public class GameCodes {
   /** Card packs ("QZ") are unzipped into one folder per pack. */
   public static boolean usesPackFolders(String courseCode) {
      return "QZ".equals(courseCode);
   }
}
