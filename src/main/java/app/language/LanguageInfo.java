package app.language;

/** A name with its code: a country (or language) of the pickers. */
public class LanguageInfo {
   public String name;
   public String code;

   public LanguageInfo(String name, String code) {
      this.name = name;
      this.code = code;
   }
}
