package app.language;

import java.util.ArrayList;

/** The countries of the country picker, each with the main language spoken there. */
public class CountryUtils {
   /** Code, name and main language of each country; the first country of a language is its own. */
   private static final String[] TABLE = {
      "ZA", "South Africa", "af", "SA", "Saudi Arabia", "ar", "AZ", "Azerbaijan", "az",
      "BY", "Belarus", "be", "GB", "United Kingdom", "en", "BG", "Bulgaria", "bg",
      "BA", "Bosnia and Herzegovina", "bs", "AD", "Andorra", "ca", "CZ", "Czechia", "cs",
      "DK", "Denmark", "da", "DE", "Germany", "de", "GR", "Greece", "el",
      "US", "United States", "en", "ES", "Spain", "es", "EE", "Estonia", "et",
      "FI", "Finland", "fi", "IR", "Iran", "fa", "FR", "France", "fr",
      "IL", "Israel", "he", "IN", "India", "hi", "HR", "Croatia", "hr",
      "HU", "Hungary", "hu", "AM", "Armenia", "hy", "ID", "Indonesia", "id",
      "IT", "Italy", "it", "GE", "Georgia", "ka", "LT", "Lithuania", "lt",
      "LV", "Latvia", "lv", "MY", "Malaysia", "ms", "NL", "Netherlands", "nl",
      "NO", "Norway", "no", "PL", "Poland", "pl", "PT", "Portugal", "pt",
      "RO", "Romania", "ro", "RU", "Russia", "ru", "RS", "Serbia", "sr",
      "SK", "Slovakia", "sk", "SI", "Slovenia", "sl", "AL", "Albania", "sq",
      "SE", "Sweden", "sv", "TH", "Thailand", "th", "PH", "Philippines", "tl",
      "TR", "Turkey", "tr", "UA", "Ukraine", "uk", "PK", "Pakistan", "ur",
      "VN", "Vietnam", "vi", "AT", "Austria", "de", "CH", "Switzerland", "de",
      "IE", "Ireland", "en", "AU", "Australia", "en", "CA", "Canada", "en",
      "NZ", "New Zealand", "en", "BR", "Brazil", "pt", "MX", "Mexico", "es"
   };

   public static ArrayList countries = new ArrayList();

   static {
      for (int i = 0; i < TABLE.length; i += 3)
         countries.add(new CountryInfo(TABLE[i + 1], TABLE[i]));
   }

   private static int find(String value, int column) {
      for (int i = 0; i < TABLE.length; i += 3) {
         if (TABLE[i + column].equals(value))
            return i / 3;
      }
      return -1;
   }

   /** The country with this code, or null. */
   public static CountryInfo lookupCountry(String code) {
      int i = find(code, 0);
      return i < 0 ? null : (CountryInfo) countries.get(i);
   }

   public static String getCountryName(String code) {
      CountryInfo info = lookupCountry(code);
      return info == null ? null : info.name;
   }

   /** The index of the language's own country; "sh" and unknown languages give Serbia's. */
   public static int getCountryIndex(String language) {
      int i = find(language, 2);
      return i < 0 ? find("sr", 2) : i;
   }

   public static CountryInfo getCountry(int index) {
      return (CountryInfo) countries.get(index);
   }

   /**
    * The name of the country for the UI language: the user's country when it speaks that
    * language and userCountry is set, else the language's own country; null for an unknown one.
    */
   public static String getCountry(String language, boolean userCountry) {
      int own = find(AppState.countryCode == null ? "" : AppState.countryCode, 0);
      if (userCountry && own >= 0 && TABLE[own * 3 + 2].equals(language))
         return TABLE[own * 3 + 1];
      int i = find(language, 2);
      return i < 0 ? null : TABLE[i * 3 + 1];
   }

   /** The course's region within the country; the course region when it has one. */
   public static String getRegion(int type, String countryName, String countryCode) {
      CourseInfo course = AppState.getCourse(type);
      return course != null && course.region.length() > 0 ? course.region : countryCode;
   }

   /** The id of the games of a course for a region and country. */
   public static int getGameId(int type, String regionCode, String countryCode) {
      return type * 1000 + Math.max(0, find(regionCode != null && regionCode.length() > 0 ? regionCode : countryCode, 0));
   }

   /** The language's index in the UI language codes; -1 for one that is not listed. */
   public static int getLanguageId(String language) {
      return java.util.Arrays.asList(LanguageManager.getLanguageCodes()).indexOf(language);
   }

   /** The country's code, resolved from the device country when it speaks the language. */
   public static String resolveCountryCode(String language, String deviceCountry) {
      int i = find(deviceCountry == null ? "" : deviceCountry, 0);
      if (i >= 0 && TABLE[i * 3 + 2].equals(language))
         return deviceCountry;
      i = find(language, 2);
      return i < 0 ? "GB" : TABLE[i * 3];
   }

   public static int hashOf(String key) {
      return key == null ? 0 : key.hashCode();
   }
}
