package app.language;

/** The dictionaries chosen for the UI language and country. */
public class DictionarySet {
   public String language;
   public String country;

   public void load(String language, String country) {
      this.language = language;
      this.country = country;
   }
}
