/*
 * Builds a map from each UI language code to that language's own name, once per instance, out of a
 * flat list of code and name pairs.
 */
package app.language;

import java.util.HashMap;
import java.util.Map;

/** The name of each UI language in that language. */
public class TranslationTable {
   public Map names = new HashMap();

   public TranslationTable() {
      // Entries alternate code and name, so the count must stay even; an odd count would make the
      // loop read past the end.
      String[] pairs = {
         "en", "English", "af", "Afrikaans", "ar", "العربية", "az", "Azərbaycan", "be", "Беларуская",
         "bg", "Български", "bs", "Bosanski", "ca", "Català", "cs", "Čeština", "da", "Dansk",
         "de", "Deutsch", "el", "Ελληνικά", "es", "Español", "et", "Eesti", "fi", "Suomi",
         "fa", "فارسی", "fr", "Français", "gl", "Galego", "he", "עברית", "hi", "हिन्दी",
         "hr", "Hrvatski", "hu", "Magyar", "hy", "Հայերեն", "id", "Bahasa Indonesia", "it", "Italiano",
         "ka", "ქართული", "lt", "Lietuvių", "lv", "Latviešu", "ms", "Bahasa Melayu", "nl", "Nederlands",
         "no", "Norsk", "pl", "Polski", "pt", "Português", "ro", "Română", "ru", "Русский",
         "sh", "Srpskohrvatski", "sk", "Slovenčina", "sl", "Slovenščina", "sq", "Shqip", "sr", "Српски",
         "sv", "Svenska", "th", "ไทย", "tl", "Tagalog", "tr", "Türkçe", "uk", "Українська",
         "ur", "اردو", "vi", "Tiếng Việt"
      };
      // Stepping by two puts each code as a key and the entry after it as its value; a repeated
      // code keeps the later name.
      for (int i = 0; i < pairs.length; i += 2)
         names.put(pairs[i], pairs[i + 1]);
   }
}
