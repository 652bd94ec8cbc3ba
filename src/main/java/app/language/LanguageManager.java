/*
 * Keeps the interface language and country in step with the settings screen. One lazily built
 * instance takes the fixed code list, removes the current course's exclusions to get the supported
 * codes, and builds the cached language and country pick-lists with itself as their change
 * listener. onChanged then stores the choice, updates AppState, reloads dictionaries and recreates
 * screens. A listener may claim a language change; the old language then waits in pendingLanguage
 * until commitPendingLanguage confirms or restores it. Choices are reported to analytics.
 */
package app.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.dictionary.ResourceCache;

import app.util.PackCleaner;

import tracking.LanguageTracker;

import platform.Analytics;
import platform.DisplayMetrics;
import app.platform.PlatformHost;
import app.platform.PlatformType;
import app.platform.Strings;

import app.settings.BaseSetting;
import app.settings.ChangeListener;
import app.settings.PairListSetting;
import app.settings.PreferenceStore;
import app.settings.SettingsManager;
import app.settings.SettingsProvider;
import app.settings.SettingsScreen;
import app.settings.SettingsValue;

import app.game.view.App;
import app.game.view.RecreatableScreen;
import app.game.view.Screen;

public class LanguageManager implements ChangeListener {
   private static LanguageManager instance;
   /**
    * The three settings are static and built once, so every instance shares them; onChanged tells
    * them apart by comparing the changed provider with each one's getType().
    */
   public static SettingsValue localeSetting;
   public static SettingsValue countryCodeSetting;
   public static SettingsValue backupCodeSetting;
   /**
    * Master code list in display-independent order; supportedLanguages and the pick-list are both
    * filtered from it, and detectLanguage only accepts codes found here.
    */
   private static String[] languageCodes = new String[]{
      "en", "af", "ar", "az", "be", "bg", "bs", "ca", "cs", "da", 
      "de", "el", "es", "et", "fi", "fa", "fr", "gl", "he", "hi", 
      "hr", "hu", "hy", "id", "it", "ka", "lt", "lv", "ms", "nl", 
      "no", "pl", "pt", "ro", "ru", "sh", "sk", "sl", "sq", "sr", 
      "sv", "th", "tl", "tr", "uk", "ur", "vi"
   };
   /**
    * Translated names for the non-excluded codes, in languageCodes order; getLocaleSetting indexes
    * it with a counter that skips excluded codes the same way.
    */
   private String[] displayNames;
   private HashMap fallbackMap = new HashMap();
   private HashSet supportedLanguages = new HashSet();
   private ArrayList supportedLanguageList = new ArrayList();
   private ArrayList listeners = new ArrayList();
   private ArrayList countryListeners = new ArrayList();
   /**
    * Language in use before a change that a listener took over; null when nothing awaits
    * commitPendingLanguage.
    */
   private String pendingLanguage;
   private HashSet excludedLanguages;
   private LanguageTracker languageTracker = new LanguageTracker();
   private TranslationTable translationTable = new TranslationTable();

   /**
    * Bulgarian, Serbian and Ukrainian fall back to Russian; every other code falls back to English
    * through getFallback.
    */
   private LanguageManager(CourseInfo courseInfo) {
      this.fallbackMap.put("bg", "ru");
      this.fallbackMap.put("sr", "ru");
      this.fallbackMap.put("uk", "ru");
      // The iOS exclusions below are added only when the course already provides an exclusion
      // array; with none, every listed code stays supported.
      if (courseInfo != null && courseInfo.excludedLanguages != null) {
         this.excludedLanguages = new HashSet();
         String[] excluded = courseInfo.excludedLanguages;
         int excludedCount = excluded.length;

         for(int index = 0; index < excludedCount; ++index) {
            String code = excluded[index];
            this.excludedLanguages.add(code);
         }

         int variant = courseInfo.type;
         PlatformHost platform = PlatformHost.instance;
         // On iOS, any course whose type is not 31 also drops ar and lv.
         if (platform != null && platform.getPlatformType() == PlatformType.IOS && variant != 31) {
            if (!this.excludedLanguages.contains("ar")) {
               this.excludedLanguages.add("ar");
            }

            if (!this.excludedLanguages.contains("lv")) {
               this.excludedLanguages.add("lv");
            }
         }
      }

      String[] codes = languageCodes;
      int codeCount = codes.length;

      // Supported set and list keep the master order; for example with "ar" excluded the list
      // starts en, af, az.
      for(int index = 0; index < codeCount; ++index) {
         String code = codes[index];
         if (this.excludedLanguages == null || !this.excludedLanguages.contains(code)) {
            this.supportedLanguages.add(code);
            this.supportedLanguageList.add(code);
         }
      }

   }

   /**
    * Order matters: languageFolder and the dictionary load read AppState.uiLanguage, so it must be
    * set first, and the dictionary load also uses AppState.countryName, which callers update
    * beforehand.
    */
   private void applyLanguage(PreferenceStore store, String language) {
      store.putString(SettingsScreen.headerTitle + "uiLanguage.mainCode", language);
      AppState.uiLanguage = language;
      AppState.languageName = java.util.Locale.forLanguageTag(language).getDisplayLanguage(java.util.Locale.ENGLISH);
      AppState.languageFolder = ResourceCache.getInstance().getLanguageFolder(AppState.uiLanguage);
      AppState.dictionarySet.load(AppState.uiLanguage, AppState.countryName);
      PlatformHost.instance.refreshLanguage(AppState.getCourse().type);
   }

   /**
    * The normalized system language must also appear in the master list; normalizeLanguage returns
    * "la" unchanged, but "la" is not listed, so it ends as "en".
    */
   private String detectLanguage() {
      String language = PlatformHost.instance.getSystemLanguage();
      language = this.normalizeLanguage(language);
      String[] codes = languageCodes;
      int codeCount = codes.length;

      for(int index = 0; index < codeCount; ++index) {
         String code = codes[index];
         if (code.equals(language)) {
            return language;
         }
      }

      return "en";
   }

   /**
    * The exclusion set comes from the course current at the first call and is not rebuilt
    * afterwards.
    */
   public static LanguageManager getInstance() {
      if (instance == null) {
         CourseInfo courseInfo = AppState.getCourse();
         instance = new LanguageManager(courseInfo);
      }

      return instance;
   }

   private String[] translateNames(String[] codes) {
      // Result size is the code count minus the number of exclusions, and names are filled in code
      // order for codes not excluded.
      String[] names = new String[codes.length - (this.excludedLanguages == null ? 0 : this.excludedLanguages.size())];
      int nameIndex = 0;

      for(int index = 0; index < codes.length; ++index) {
         if (this.excludedLanguages == null || !this.excludedLanguages.contains(codes[index])) {
            names[nameIndex++] = this.translate(codes[index]);
         }
      }

      return names;
   }

   public static String[] getLanguageCodes() {
      return languageCodes;
   }

   private void logEvent(String eventName, String paramName, String paramValue) {
      Analytics analytics = PlatformHost.instance.getAnalytics();
      Object event = analytics.createEvent();
      analytics.putParam(event, paramName, paramValue);
      analytics.send(event, eventName);
   }

   @Override
   public void onChanged(SettingsProvider provider) {
      System.out.println("Language settings have changed");
      BaseSetting setting = (BaseSetting)provider;
      // Locale labels are either a bare code or code plus country, e.g. "en_GB" gives country "GB"
      // and language "en"; a 2-character label leaves the country untouched, and a 3- or
      // 4-character one clears it to null.
      if (localeSetting != null && provider == localeSetting.getType()) {
         PreferenceStore store = SettingsManager.getInstance().getDefaultPreferences();
         String language = setting.getSelectedLabel(SettingsScreen.headerTitle + "interface.locale");
         if (language.length() > 2) {
            String country;
            if (language.length() == 5) {
               country = language.substring(3, 5);
            } else {
               country = null;
            }

            language = language.substring(0, 2);
            store.putString(SettingsScreen.headerTitle + "ui.country_code", country);
            AppState.countryCode = country;
            AppState.countryName = CountryUtils.getCountryName(country);
         }

         // Remembered before applyLanguage overwrites AppState.uiLanguage, so a claimed change can
         // later be reverted.
         String previousLanguage = AppState.uiLanguage;
         this.applyLanguage(store, language);
         boolean handled = false;

         // Listeners are asked in turn until one of them takes over the change.
         Iterator iterator;
         for(iterator = this.listeners.iterator(); iterator.hasNext(); ) {
            LanguageListener listener = (LanguageListener)iterator.next();
            // Once one listener returns true, later listeners are still iterated but not asked,
            // because the flag short-circuits the call.
            if (!handled && listener.handleLanguageChange(language)) {
               handled = true;
            }
         }

         // A claimed change defers reporting and screen rebuilding to commitPendingLanguage;
         // otherwise the change is reported now and either the home view is rebuilt or, for some
         // course types, only the current screen if it can recreate itself.
         if (handled) {
            this.pendingLanguage = previousLanguage;
         } else {
            this.reportLanguage(null);
            if (LanguageSupport.needsFullRebuild(AppState.getCourse().type)) {
               Screen mainScreen = App.screens.getHomeView().getContent().recreate();
               App.screens.showScreen(mainScreen);
            } else {
               Screen currentScreen = App.screens.getCurrentScreen();
               if (currentScreen instanceof RecreatableScreen) {
                  Screen recreatedScreen = ((RecreatableScreen)currentScreen).recreate();
                  App.screens.showScreen(recreatedScreen);
               }
            }
         }

         this.languageTracker.setLanguage(language);
      } else {
         Iterator countryIterator;
         if (countryCodeSetting != null && provider == countryCodeSetting.getType()) {
            // Country change: stores the code, sets it as an analytics user property, then reloads
            // dictionaries for the unchanged language with the new country name.
            String countryCode = setting.getSelectedLabel(SettingsScreen.headerTitle + "ui.country_code");
            AppState.countryCode = countryCode;
            PlatformHost.instance.getAnalytics().setUserProperty("h_country", AppState.countryCode);
            AppState.countryName = CountryUtils.getCountryName(AppState.countryCode);
            AppState.dictionarySet.load(AppState.uiLanguage, AppState.countryName);
            countryIterator = this.countryListeners.iterator();
            if (countryIterator.hasNext()) {
               PackCleaner.check(countryIterator.next());
               throw null;
            }

            // Reports the new country code as an "h_ctry" event.
            this.logEvent("h_ctry", "country_code", AppState.countryCode);
         } else if (backupCodeSetting != null && provider == backupCodeSetting.getType()) {
            // Backup language is only stored in AppState and pushed to the platform; nothing is
            // persisted here.
            String backupLanguage = setting.getSelectedLabel(SettingsScreen.headerTitle + "uiLanguage.backupCode");
            AppState.backupLanguage = backupLanguage;
            PlatformHost.instance.refreshLanguage(AppState.getCourse().type);
         }
      }

   }

   public void addListener(LanguageListener listener) {
      this.listeners.add(listener);
   }

   /**
    * Built once and then reused; each country becomes one entry labelled by name, keyed by code
    * and shown with "flag/<code>.png".
    */
   public SettingsValue getCountryCodeSetting(SettingsScreen screen) {
      if (countryCodeSetting != null) {
         return countryCodeSetting;
      } else {
         ArrayList countries = CountryUtils.countries;
         PairListSetting list = new PairListSetting();
         list.setListener(this);
         list.setScale(1.5D);
         Iterator iterator = countries.iterator();

         while(iterator.hasNext()) {
            CountryInfo info = (CountryInfo)iterator.next();
            list.addTaggedEntry(info.name, info.code, "flag/" + info.code + ".png");
         }

         countryCodeSetting = new SettingsValue(Strings.COUNTRY_SETTING, SettingsScreen.getHeaderTitle() + "ui.country_code", list);
         return countryCodeSetting;
      }
   }

   /**
    * Returns "ru" for bg, sr and uk and "en" for any other code, including null.
    */
   public String getFallback(String language) {
      String fallback = (String)this.fallbackMap.get(language);
      if (fallback == null) {
         fallback = "en";
      }

      return fallback;
   }

   public SettingsValue getLocaleSetting(SettingsScreen screen) {
      if (localeSetting != null) {
         return localeSetting;
      } else {
         // Ensures displayNames exists before the loop indexes into it.
         this.getDisplayNames();
         PairListSetting list = new PairListSetting();
         list.setListener(this);
         list.setScale(1.5D);
         boolean regionalEnglish = false;
         int variant = AppState.getCourse().type;
         int index = 0;

         // nameIndex advances only for non-excluded codes, matching the layout of displayNames
         // from translateNames.
         for(int nameIndex = 0; index < languageCodes.length; ++index) {
            if (this.excludedLanguages == null || !this.excludedLanguages.contains(languageCodes[index])) {
               int countryIndex = CountryUtils.getCountryIndex(languageCodes[index]);
               if (countryIndex == 12) {
                  countryIndex = 4;
               }

               CountryInfo info = CountryUtils.getCountry(countryIndex);
               // For courses using regional English, "en" becomes two entries, en_GB and en_US,
               // instead of one; its display-name slot is still consumed so later names stay
               // aligned.
               if (languageCodes[index].equals("en") && LanguageSupport.usesRegionalEnglish(variant)) {
                  list.addTaggedEntry("British English", "en_GB", "flag/GB.png");
                  list.addTaggedEntry("US English", "en_US", "flag/US.png");
                  regionalEnglish = true;
                  ++nameIndex;
               } else {
                  list.addTaggedEntry(this.displayNames[nameIndex], languageCodes[index], "flag/" + info.code + ".png");
                  ++nameIndex;
               }
            }
         }

         list.sortEntries();
         // After sorting, en_US is moved first and then en_GB, so if each call puts its entry at
         // the front, en_GB ends up first with en_US second.
         if (regionalEnglish) {
            list.moveToFront("en_US");
            list.moveToFront("en_GB");
         }

         localeSetting = new SettingsValue(Strings.LANGUAGE_SETTING, SettingsScreen.headerTitle + "interface.locale", list);
         // Must run after localeSetting is assigned, because updateLayout reads it.
         this.updateLayout(PlatformHost.instance.getMetrics());
         return localeSetting;
      }
   }

   /**
    * Returns null for a code missing from the translation table.
    */
   public String translate(String code) {
      return (String)this.translationTable.names.get(code);
   }

   /**
    * Aliases are mapped without checking supportedLanguages, e.g. "nb" and "nn" both give "no";
    * for courses other than type 31, ms becomes id, bs becomes hr and be becomes ru, while type 31
    * keeps them if supported. Any other unsupported code gives "en".
    */
   public String normalizeLanguage(String language) {
      if (language == null) {
         return "en";
      } else {
         CourseInfo courseInfo = AppState.getCourse();
         if (language.equals("in")) {
            return "id";
         } else if (courseInfo != null && courseInfo.type != 31 && language.equals("ms")) {
            return "id";
         } else if (courseInfo != null && courseInfo.type != 31 && language.equals("bs")) {
            return "hr";
         } else if (language.equals("jv")) {
            return "id";
         } else if (courseInfo != null && courseInfo.type != 31 && language.equals("be")) {
            return "ru";
         } else if (language.equals("nb")) {
            return "no";
         } else if (language.equals("nn")) {
            return "no";
         } else if (language.equals("la")) {
            return "la";
         } else {
            return !this.supportedLanguages.contains(language) ? "en" : language;
         }
      }
   }

   /**
    * Prefers the stored UI language and falls back to the system language when none is set.
    */
   public String getCurrentLanguage() {
      return this.normalizeLanguage(AppState.uiLanguage == null ? PlatformHost.instance.getSystemLanguage() : AppState.uiLanguage);
   }

   public String[] getDisplayNames() {
      if (this.displayNames == null) {
         this.displayNames = this.translateNames(languageCodes);
      }

      return this.displayNames;
   }

   /**
    * Confirming, or having nothing pending, just reports the current language; otherwise the
    * earlier language is written back to the locale preference and applied again.
    */
   public void commitPendingLanguage(boolean confirmed) {
      if (confirmed || this.pendingLanguage == null) {
         this.reportLanguage(null);
         this.pendingLanguage = null;
      } else {
         PreferenceStore store = SettingsManager.getInstance().getDefaultPreferences();
         // Restoring English on a regional-English course picks en_US when the country is US and
         // en_GB otherwise, matching the pick-list keys.
         if (this.pendingLanguage.equals("en") && LanguageSupport.usesRegionalEnglish(AppState.getCourse().type)) {
            if (AppState.countryCode != null && AppState.countryCode.equals("US")) {
               store.putString(SettingsScreen.getHeaderTitle() + "interface.locale", "en_US");
            } else {
               store.putString(SettingsScreen.getHeaderTitle() + "interface.locale", "en_GB");
            }
         } else {
            store.putString(SettingsScreen.getHeaderTitle() + "interface.locale", this.pendingLanguage);
         }

         this.applyLanguage(store, this.pendingLanguage);
         this.pendingLanguage = null;
      }

   }

   /**
    * False for any course type other than 31; for type 31 it is true only when the UI language is
    * absent from course 15's language list and is not "sh".
    */
   public boolean isLegacyDevice() {
      int variant = AppState.getCourse().type;
      if (variant != 31) {
         return false;
      } else {
         return AppState.getCourse(15).languages.indexOf(AppState.uiLanguage) >= 0 || AppState.uiLanguage.equals("sh") ? false : true;
      }
   }

   public boolean isSupported(String language) {
      return this.supportedLanguages.contains(language);
   }

   /**
    * A non-null argument logs a "try_lang" event for that language; null logs "h_lang" for the
    * language actually loaded.
    */
   public void reportLanguage(String triedLanguage) {
      String reportedLanguage;
      String contentLanguage;
      if (!AppState.getCourse().reportsContentLanguage) {
         reportedLanguage = AppState.uiLanguage;
      } else {
         if (triedLanguage != null) {
            contentLanguage = triedLanguage;
         } else {
            contentLanguage = ResourceCache.currentLanguage();
         }

         // When content and UI languages differ, both are sent, e.g. content "fr" with UI "en"
         // gives "fr/UI:en".
         if (AppState.uiLanguage.equals(contentLanguage)) {
            reportedLanguage = contentLanguage;
         } else {
            reportedLanguage = contentLanguage + "/UI:" + AppState.uiLanguage;
         }
      }

      String eventName;
      if (triedLanguage != null) {
         eventName = "try_lang";
      } else {
         eventName = "h_lang";
      }

      this.logEvent(eventName, "lang_code", reportedLanguage);
   }

   public void initLanguageSettings() {
      PreferenceStore store = SettingsManager.getInstance().getDefaultPreferences();
      String prefix = SettingsScreen.getHeaderTitle();
      String language = this.detectLanguage();
      // Main code and locale are written only on first run, when no main code is stored yet.
      if (store.getString(prefix + "uiLanguage.mainCode", null) == null) {
         store.putString(prefix + "uiLanguage.mainCode", language);
         if (language.equals("en") && LanguageSupport.usesRegionalEnglish(AppState.getCourse().type)) {
            if (AppState.countryCode != null && AppState.countryCode.equals("US")) {
               store.putString(prefix + "interface.locale", "en_US");
            } else {
               store.putString(prefix + "interface.locale", "en_GB");
            }
         } else {
            store.putString(prefix + "interface.locale", language);
         }
      }

      // Backup code is rewritten on every call from the detected system language, not the stored
      // one, e.g. a "uk" system gives "ru".
      store.putString(prefix + "uiLanguage.backupCode", this.getFallback(language));
   }

   /**
    * Unlike applyLanguage, this neither persists the choice nor reloads folders or dictionaries.
    */
   public void setLanguage(String language) {
      AppState.uiLanguage = language;
      AppState.languageName = java.util.Locale.forLanguageTag(language).getDisplayLanguage(java.util.Locale.ENGLISH);
      this.languageTracker.setLanguage(AppState.uiLanguage);
   }

   /**
    * Requires localeSetting to exist; the pick-list allows 2 to 4, or 2 to 3 on small phones.
    */
   public void updateLayout(DisplayMetrics deviceInfo) {
      PairListSetting list = (PairListSetting)localeSetting.getType();
      list.setMinValue(2);
      list.setMaxValue(deviceInfo.sizeClass == DisplayMetrics.DisplaySize.SMALL_PHONE ? 3 : 4);
   }
}
