package tracking;

import app.platform.PlatformHost;

/** Keeps the analytics' language property equal to the UI language. */
public class LanguageTracker {
   private String language;

   public void setLanguage(String language) {
      if (!language.equals(this.language) && PlatformHost.instance != null)
         PlatformHost.instance.getAnalytics().setUserProperty("h_language", language);
      this.language = language;
   }
}
