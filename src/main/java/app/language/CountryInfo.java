package app.language;

/** A name with its code: a country (or language) of the pickers. */
public class CountryInfo {
   public String name;
   public String code;

   public CountryInfo(String name, String code) {
      this.name = name;
      this.code = code;
   }
}
