package app.language;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import courses.LanguageGroup;
import courses.StyleInfo;

/**
 * The program's state: the courses of the course table (courses.tsv), the main and the current
 * course, the UI language and country, and the switches of the run.
 */
public class AppState {
   private static ArrayList<CourseInfo> courses = readCourses("/courses.tsv");
   private static CourseInfo mainCourse = courses.get(0);
   private static CourseInfo course = mainCourse;
   private static AppState instance = new AppState();

   /** The main course's number. */
   public int appId = mainCourse.type;

   public static String uiLanguage;
   public static String backupLanguage;
   public static String languageName;
   public static String locale = "";
   public static int currentLanguage;
   public static String countryCode;
   public static String countryName;
   public static String regionCode = "";
   public static HashMap countryData = new HashMap();
   public static LanguageGroup languageGroup = LanguageGroup.ENGLISH;
   public static LanguageFolder languageFolder;
   public static DictionarySet dictionarySet = new DictionarySet();
   /** Run settings by name, for example "pack_list" and "packs_builtin". */
   public static HashMap settings = new HashMap();
   public static Environment environment = Environment.PRODUCTION;
   public static String appVersion = "1.0";
   public static String clientId = "desktop";
   public static int debugLevel;
   public static boolean debug;
   public static boolean devMode;
   public static boolean singleUserMode;
   public static boolean checkStateCompletion = true;
   public static boolean privacyOptionsEnabled = true;
   public static boolean newStyleInterface = true;
   public static boolean offerSubscription = true;
   public static boolean purchasesEnabled = true;
   public static boolean coinsEnabled = true;
   public static boolean tiersEnabled = true;
   public static boolean loggedIn;
   public static boolean noResume;
   public static boolean darkTheme;
   public static boolean displayFlag;
   public static boolean cacheResolved;

   /**
    * Reads the course table: a header line of CourseInfo field names, then one course per line,
    * tab separated. Lists are comma separated; an empty cell keeps the field's default.
    */
   static ArrayList<CourseInfo> readCourses(String resource) {
      ArrayList<CourseInfo> list = new ArrayList<CourseInfo>();
      try (BufferedReader in = new BufferedReader(new InputStreamReader(AppState.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
         String[] names = in.readLine().split("\t");
         String line;
         while ((line = in.readLine()) != null) {
            if (line.isEmpty() || line.startsWith("#"))
               continue;
            String[] cells = line.split("\t");
            CourseInfo info = new CourseInfo();
            for (int i = 0; i < cells.length; i++) {
               if (!cells[i].isEmpty())
                  setField(info, CourseInfo.class.getField(names[i]), cells[i]);
            }
            list.add(info);
         }
      } catch (IOException | ReflectiveOperationException e) {
         throw new IllegalStateException("course table " + resource, e);
      }
      return list;
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   private static void setField(CourseInfo info, Field f, String value) throws IllegalAccessException {
      Class t = f.getType();
      if (t == int.class)
         f.setInt(info, Integer.parseInt(value));
      else if (t == boolean.class)
         f.setBoolean(info, value.equals("1"));
      else if (t == String[].class)
         f.set(info, value.split(","));
      else if (t.isEnum())
         f.set(info, Enum.valueOf(t, value));
      else
         f.set(info, value);
   }

   /** Picks the main course by its code or number; null keeps the table's first course. */
   public static void selectCourse(String code) {
      if (code != null) {
         CourseInfo c = getCourse(code);
         mainCourse = course = c != null ? c : getCourse(Integer.parseInt(code));
         instance.appId = mainCourse.type;
      }
   }

   public static AppState getInstance() {
      return instance;
   }

   /** The title bar style of the current course. */
   public static StyleInfo getStyle() {
      return new StyleInfo();
   }

   /** The promo string base of a course (see CourseInfo.promoId); 0 for an unknown course. */
   public static int getPromoBaseId(int type) {
      CourseInfo c = getCourse(type);
      return c == null ? 0 : c.promoId;
   }

   public static int getPromoId(int type) {
      return getPromoBaseId(type);
   }

   /** The name of course 27's promotion when it is in this language, else null. */
   public static String getPromoName(String language) {
      CourseInfo c = getCourse(27);
      return c != null && c.languages.indexOf(language) >= 0 ? c.promoName : null;
   }

   /** The current course. */
   public static CourseInfo getCourse() {
      return course;
   }

   public static CourseInfo getMainCourse() {
      return mainCourse;
   }

   /** The course the program was started with. */
   public static CourseInfo getStartCourse() {
      return mainCourse;
   }

   /** The course with this code, or null. */
   public static CourseInfo getCourse(String code) {
      for (CourseInfo c : courses) {
         if (c.id.equals(code))
            return c;
      }
      return null;
   }

   /** The course with this number, or null. */
   public static CourseInfo getCourse(int type) {
      for (CourseInfo c : courses) {
         if (c.type == type)
            return c;
      }
      return null;
   }
}
