package app.language;

import cards.ItemKind;
import courses.LanguageGroup;
import courses.Launcher;

/**
 * One course (one app) of the course table: its number, its code and the flags the code
 * branches on. AppState fills the fields from the table's columns by name.
 */
public class CourseInfo {
   /** The course number, for example 29, 31, 33 or 35. */
   public int type;
   /** The course code, for example "UC", "QZ" or "AA". */
   public String id;
   public String levelId;
   /** The UI languages of the course, comma separated. */
   public String languages = "";
   public String[] excludedLanguages;
   /** The LanguageSupport tests that hold for this course, comma separated. */
   public String flags = "";
   public boolean reportsContentLanguage;
   public boolean hasPacks;
   public boolean hasGenericPackList;
   public boolean usesSharedGamesFolder;
   public boolean useExternalDictionaries;
   public boolean keyPrefix;
   public boolean subCourse;
   public boolean collection;
   public boolean premium;
   public boolean allowsNewGame;
   public boolean hasNextGame;
   public boolean fetchesGames;
   public boolean usesCoins;
   public boolean packMode;
   public boolean showScore;
   public boolean hasShop;
   public boolean limitedMenu;
   public boolean statusBar;
   public boolean hasHighScores;
   public boolean hasSavedGame;
   public boolean groupedIds;
   public ItemKind itemKind;
   public int letterEncoding;
   public int hintPrice;
   public int bonusCoins;
   public int dailyCoins;
   public int level;
   public int mode;
   public int edition;
   public int promotedCourseId;
   /** The promo's string base: its name is string 2 * promoId + 2, its text the next one. */
   public int promoId;
   /** The name of the course's promotion, in the UI language of the course. */
   public String promoName;
   /** The dictionary language; 0 for a course with one language. */
   public int language;
   public String region = "";
   public String keyName;
   public String valueName;
   public String iconName;
   public String slug;
   public String appKey;
   /** The store product id that a new version's follow link opens. */
   public String followCode;

   public boolean hasKeyPrefix() {
      return keyPrefix;
   }

   public boolean isSubCourse() {
      return subCourse;
   }

   /** The header shows the status bar (coins and level). */
   public boolean showsStatus() {
      return statusBar;
   }

   public boolean isCollection() {
      return collection;
   }

   public int getPromotedCourseId() {
      return promotedCourseId;
   }

   /** The store page of this course for the group's store; with details, its description tab. */
   public String buildPromoUrl(LanguageGroup group, boolean details) {
      return slug == null ? null : Launcher.STORE_URL + slug + (details ? "#details" : "");
   }

   public String getFollowCode(Environment env, boolean debug) {
      return followCode;
   }
}
