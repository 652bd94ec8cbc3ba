package app.storage;

import app.language.AppState;
import app.language.CountryUtils;
import app.language.DictionarySet;
import app.language.LanguageManager;
import app.language.LanguageSupport;
import app.platform.PlatformHost;
import app.dictionary.ResourceCache;
import app.settings.SettingsManager;
import app.settings.PreferenceStore;
import app.settings.SettingsScreen;

import java.io.IOException;

/** Chooses the interface language and country, and loads the interface
 strings, filling gaps from the backup language and then English. */

public class DictionaryLoader
{
	/**
	 * One reader is shared by every loadStrings call in this loader.
	 */
	BinaryStreamReader reader = new BinaryStreamReader();
	
	/**
	 * The file holds a two-byte count followed by that many length-prefixed strings. A language
	 * without a file, or any IOException, gives null, which isComplete treats as incomplete.
	 */
	private String[] loadStrings(String language, int type)
	{
		StreamSource input = null;

		try
		{
			input
				= FileAccess.instance.openStreamByName(language + "_strings",
					"strings", type);

			if (input == null)
			{
				return null;
			}

			// The shared reader starts each file empty, so what is left of a file that failed
			// to read is not taken for this one.
			reader.reset();
			int length = reader.readUnsignedShort(input);
			String[] result = reader.readUnicodeStringArray(length, input);
			
			input.close();
			 
			return result;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			input.close();
			return null;
		}
	}
	
	/**
	 * A null array, or one with any null entry, is incomplete. An empty array counts as complete.
	 */
	private boolean isComplete(String[] strings)
	{
		if (strings == null)
		{
			return false;
		}
		
		for (int i = 0; i < strings.length; i++)
		{
			if (strings[i] == null)
			{
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Fills null slots in place from backup by index, so backup must be at least as long. A null
	 * strings array returns backup as is, even if backup is null; a null backup leaves strings as
	 * they are.
	 */
	private String[] mergeStrings(String[] strings, String[] backup)
	{
		if (strings == null)
		{
			return backup;
		}

		if (backup == null)
		{
			return strings;
		}

		for (int i = 0; i < strings.length; i++)
		{
			if (strings[i] == null)
			{
				strings[i] = backup[i];
			}
		}

		return strings;
	}
		
	/**
	 * The start's step: picks the main course by its code or number (null: the course table's
	 * first) and hands the UI strings to the platform.
	 */
	public static void start(String course)
	{
		AppState.selectCourse(course);
		PlatformHost.instance.setStrings(new DictionaryLoader().loadLanguage(AppState.getCourse().type));
	}

	/**
	 * keyPrefix is "aa." for layout 33, empty otherwise, so that layout keeps its own
	 * settings.
	 */
	public String[] loadLanguage(int type)
	{
		int languageId = AppState.getCourse().type;
		String backupLanguage = null;
		String keyPrefix = languageId == 33 ? "aa." : "";
		SettingsScreen.headerTitle = keyPrefix;
		
		// For these layouts, mark the initial defaults as set when a
		// language code is already stored.
		
		if (languageId == 3 || languageId == 1
			|| languageId == 19 || languageId == 15
			|| languageId == 9)
		{
			PreferenceStore preferences
				= SettingsManager.getInstance().getDefaultPreferences();

			if (!preferences.getBoolean(keyPrefix + "initialDefaultParamsSet", false)
				&& preferences.getString(keyPrefix + "uiLanguage.mainCode", null) != null)
			{
				preferences.putBoolean(keyPrefix + "initialDefaultParamsSet", true);
			}
		}
		
		PreferenceStore preferences
			= SettingsManager.getInstance().getDefaultPreferences();
		String languageCode = preferences.getString(keyPrefix + "uiLanguage.mainCode", null);
		
		// A stored code longer than two letters, such as "pt_BR", is cut to "pt". Characters 3-4
		// become the country code when they name a known country.
		if (languageCode != null && languageCode.length() > 2
			&& !languageCode.equals("phone"))
		{
			String countryCode = null;

			if (languageCode.length() >= 5)
			{
				countryCode = languageCode.substring(3, 5);
			}

			if (countryCode != null && CountryUtils.lookupCountry(countryCode) != null)
			{
				preferences.putString(keyPrefix + "ui.country_code", countryCode);
			}

			languageCode = languageCode.substring(0, 2);

			preferences.putString(keyPrefix + "uiLanguage.mainCode", languageCode);			
		}

		// No stored code, or "phone", means follow the system language. Only this path and the
		// English reset choose and store a backup language.
		if (languageCode == null || languageCode.equals("phone"))
		{
			languageCode
				= LanguageManager.getInstance().normalizeLanguage(
					PlatformHost.instance.getSystemLanguage());
			preferences.putString(keyPrefix + "uiLanguage.mainCode", languageCode);
			backupLanguage = LanguageManager.getInstance().getFallback(languageCode);
			preferences.putString(keyPrefix + "uiLanguage.backupCode", backupLanguage);
		}
		else
		{
			// A stored language code that doesn't normalise to itself
			// is replaced by English.
			String normalised = LanguageManager.getInstance().normalizeLanguage(
				languageCode);

			if (!normalised.equals(languageCode))
			{
				preferences.putString(keyPrefix + "interface.locale", "en_GB");
				preferences.putString(keyPrefix + "uiLanguage.mainCode", "en");
				backupLanguage = LanguageManager.getInstance().getFallback("en");
				preferences.putString(keyPrefix + "uiLanguage.backupCode", backupLanguage);

				languageCode = "en";
			}
		}

		LanguageManager.getInstance().setLanguage(languageCode);
		PlatformHost.instance.getAnalytics().setUserProperty("h_language", languageCode);	
		AppState.languageFolder = ResourceCache.getInstance()
			.getLanguageFolder(AppState.uiLanguage);

		String[] strings = loadStrings(languageCode, type);

		String countryCode
			= preferences.getString(keyPrefix + "ui.country_code", null);

		// With no stored country, it is resolved from the language and the device country, then
		// stored. interface.locale is written here only on this path.
		if (countryCode == null)
		{
			AppState.countryCode = CountryUtils.resolveCountryCode(
				languageCode, PlatformHost.instance.getCountryCode());
			preferences.putString(keyPrefix + "ui.country_code", AppState.countryCode);
			
			// With no stored country, pick the English regional locale
			// from the resolved country:
			if (languageCode.equals("en") && LanguageSupport.usesRegionalEnglish(type))
			{
				if (AppState.countryCode.equals("US"))
				{
					preferences.putString(keyPrefix + "interface.locale", languageCode + "_US");
				}
				else
				{
					preferences.putString(keyPrefix + "interface.locale", languageCode + "_GB");
				}
			}
			else
			{
				preferences.putString(keyPrefix + "interface.locale", languageCode);
			}
		}
		else
		{
			AppState.countryCode = countryCode;
		}   
		
		PlatformHost.instance.getAnalytics().setUserProperty("h_country", AppState.countryCode);	
		AppState.countryName = CountryUtils.getCountryName(AppState.countryCode);
		
		AppState.dictionarySet = new DictionarySet();
		AppState.dictionarySet.load(AppState.uiLanguage, AppState.countryName);
		
		// English, or a complete set, is returned as loaded. Otherwise gaps are filled from the
		// backup language, and then from English if the backup isn't English.
		if (!languageCode.equals("en") && !isComplete(strings))
		{
			AppState.backupLanguage = backupLanguage;
			
			// When the code came straight from stored settings, backupLanguage is still null, so
			// it is looked up here.
			if (AppState.backupLanguage == null)
			{
				AppState.backupLanguage
					= LanguageManager.getInstance().getFallback(languageCode);
				
				// The fallback is stored only when a preferences source exists.
				if (SettingsManager.getInstance().getPreferencesSource() != null)
				{
					preferences.putString(keyPrefix + "uiLanguage.backupCode", 
						LanguageManager.getInstance().getFallback(languageCode));
				}				
			}
			
			String[] mergedStrings = mergeStrings(strings,
				loadStrings(AppState.backupLanguage, type));
						
			if (!AppState.backupLanguage.equals("en")
				&& !isComplete(mergedStrings))
			{
				return mergeStrings(mergedStrings, loadStrings("en", type));
			}
			else
			{
				return mergedStrings;
			}
		}	
		
		return strings;
	}
}
