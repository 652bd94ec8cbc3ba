/*
 * Tests how DictionaryLoader loads UI strings: it fills gaps in the chosen language from a backup
 * language and then from English, and on first run it stores a language, country and locale taken
 * from the system locale. Test language files are written to a temporary folder and served through
 * a proxy over the shipped storage. The storage, the locale and the stored language are put back
 * after each test.
 */
package app.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.language.AppState;
import app.language.LanguageManager;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.settings.PairListSetting;
import app.settings.PreferenceStore;
import app.settings.SettingsManager;

/** The UI strings load with the backup-language merge; the first run picks the defaults. */
class DictionaryLoaderTest
{
	/**
	 * These keys are cleared before each test so that every run starts as a first run with no
	 * stored language.
	 */
	private static final String[] KEYS = { "uiLanguage.mainCode", "uiLanguage.backupCode", "ui.country_code", "interface.locale" };
	private File dir;
	private PreferenceStore prefs;
	private Locale locale;

	@BeforeEach
	void setUp() throws IOException
	{
		dir = Files.createTempDirectory("h3lang").toFile();
		// The host is created only once per JVM, so later tests keep the first test's data folder;
		// dir still holds this test's string files.
		if (PlatformHost.instance == null)
		{
			System.setProperty("wordquiz.data", dir.getPath());
			PlatformHost.create();
		}
		prefs = SettingsManager.getInstance().getDefaultPreferences();
		for (String key : KEYS)
			prefs.putString(key, null);
		locale = Locale.getDefault();
	}

	/** Leaves English loaded, as the program starts on this machine's test runs. */
	@AfterEach
	void tearDown()
	{
		Locale.setDefault(locale);
		prefs.putString("uiLanguage.mainCode", "en");
		PlatformHost.instance.setStrings(new DictionaryLoader().loadLanguage(AppState.getCourse().type));
	}

	/** Writes a <lang>_strings file in the shipped format with texts for the ids given. */
	private File writeStrings(String lang, int count, int... ids) throws IOException
	{
		File f = new File(dir, lang + "_strings");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f)))
		{
			// Format: a short entry count, then for each id a short length followed by that many
			// UTF-8 bytes, or 0xFFFF with no bytes where an id has no text. A text reads as the
			// language code plus its id, for example uk0.
			out.writeShort(count);
			for (int i = 0; i < count; i++)
			{
				boolean has = false;
				for (int id : ids)
					has |= id == i;
				byte[] b = (lang + i).getBytes(StandardCharsets.UTF_8);
				out.writeShort(has ? b.length : 0xFFFF);
				out.write(has ? b : new byte[0]);
			}
		}
		return f;
	}

	/** Storage that also has the test's own languages, as files. */
	private StorageProvider withLanguages(final File... files)
	{
		// Calls to openStreamByName whose name matches one of the files open it by path; every
		// other call goes to the shipped storage.
		final StorageProvider shipped = FileAccess.instance;
		return (StorageProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { StorageProvider.class }, (proxy, m, args) -> {
				for (File f : files)
					if (m.getName().equals("openStreamByName") && f.getName().equals(args[0]))
						return shipped.openStream(f.getPath());
				return m.invoke(shipped, args);
			});
	}

	@Test
	void gapsAreFilledFromTheBackupLanguageThenEnglish() throws IOException
	{
		String[] en = new DictionaryLoader().loadLanguage(AppState.getCourse().type);
		// One string per public constant in Strings, and none left null.
		assertEquals(Strings.class.getFields().length, en.length);
		assertTrue(Arrays.stream(en).allMatch(text -> text != null));
		assertTrue(en[Strings.COUNT_FORMAT].contains("%,d"));

		int n = en.length;
		final StorageProvider shipped = FileAccess.instance;
		// uk has text only for id 0, and ru for ids 0 and 1; every other id must come from
		// English.
		FileAccess.instance = withLanguages(writeStrings("uk", n, 0), writeStrings("ru", n, 0, 1));
		try
		{
			prefs.putString("uiLanguage.mainCode", "uk");
			String[] strings = new DictionaryLoader().loadLanguage(AppState.getCourse().type);

			assertEquals("uk0", strings[0]);
			// Id 1 is missing in uk, so it is taken from ru, the backup the loader chose;
			// COUNT_FORMAT is missing from both and comes from English.
			assertEquals("ru1", strings[1]);
			assertEquals(en[Strings.COUNT_FORMAT], strings[Strings.COUNT_FORMAT]);
			assertEquals("ru", AppState.backupLanguage);
			assertEquals("uk", AppState.uiLanguage);
		}
		finally
		{
			// The storage is static and restored in finally, so later tests read only the shipped
			// files.
			FileAccess.instance = shipped;
		}
	}

	/** A backup language whose strings file is missing, or cut short, leaves the gaps to English. */
	@Test
	void gapsFallBackToEnglishWithoutAReadableBackup() throws IOException
	{
		String[] en = new DictionaryLoader().loadLanguage(AppState.getCourse().type);
		File uk = writeStrings("uk", en.length, 0);
		// new File creates nothing on disk, so the first pass finds no ru file; the write at the
		// loop end makes the second pass read a truncated one.
		File ru = new File(dir, "ru_strings");
		final StorageProvider shipped = FileAccess.instance;
		FileAccess.instance = withLanguages(uk, ru);
		prefs.putString("uiLanguage.mainCode", "uk");
		try
		{
			for (int i = 0; i < 2; i++)
			{
				String[] strings = new DictionaryLoader().loadLanguage(AppState.getCourse().type);

				assertEquals("uk0", strings[0]);
				assertEquals(en[1], strings[1]);
				Files.write(ru.toPath(), new byte[] { 0, 9, 0, 9 });
			}
		}
		finally
		{
			FileAccess.instance = shipped;
		}
	}

	@Test
	void pickingALanguageStoresItAndReloadsTheStrings() throws IOException
	{
		int n = new DictionaryLoader().loadLanguage(AppState.getCourse().type).length;
		final StorageProvider shipped = FileAccess.instance;
		FileAccess.instance = withLanguages(writeStrings("de", n, 0));
		// A course whose language change rebuilds only the current screen.
		AppState.selectCourse("QZ");
		try
		{
			PairListSetting list = (PairListSetting) LanguageManager.getInstance().getLocaleSetting(null).getType();
			// Steps through the locale list until the stored label is de, or the list runs out.
			for (int i = 0; i < list.getItemCount() && !list.getSelectedLabel("interface.locale").equals("de"); i++)
				list.setValueIndex("interface.locale", i);
			LanguageManager.getInstance().onChanged(list);

			assertEquals("de", AppState.uiLanguage);
			assertEquals("de", prefs.getString("uiLanguage.mainCode", null));
			assertEquals("de0", PlatformHost.instance.getString(0));
			// The de file has only id 0, so OK still comes from English.
			assertEquals("OK", PlatformHost.instance.getString(Strings.OK));
		}
		finally
		{
			FileAccess.instance = shipped;
			AppState.selectCourse("UC");
		}
	}

	@Test
	void firstRunTakesTheSystemLanguageAndCountry()
	{
		// With nothing stored, de_AT gives de as the main language, en as the backup, AT as the
		// country and de as the locale.
		Locale.setDefault(new Locale("de", "AT"));
		new DictionaryLoader().loadLanguage(AppState.getCourse().type);

		assertEquals("de", prefs.getString("uiLanguage.mainCode", null));
		assertEquals("en", prefs.getString("uiLanguage.backupCode", null));
		assertEquals("AT", prefs.getString("ui.country_code", null));
		assertEquals("de", prefs.getString("interface.locale", null));
		assertEquals("Austria", AppState.countryName);
	}

	@Test
	void firstRunInEnglishPicksTheRegionalLocale()
	{
		Locale.setDefault(new Locale("en", "US"));
		// An en_US system locale is stored as the regional en_US, not plain en.
		new DictionaryLoader().loadLanguage(29);

		assertEquals("en_US", prefs.getString("interface.locale", null));
	}

	@Test
	void anUnknownStoredLanguageFallsBackToEnglish()
	{
		// An unknown code is replaced by en, and the locale is stored as en_GB.
		prefs.putString("uiLanguage.mainCode", "xx");
		new DictionaryLoader().loadLanguage(AppState.getCourse().type);

		assertEquals("en", prefs.getString("uiLanguage.mainCode", null));
		assertEquals("en_GB", prefs.getString("interface.locale", null));
	}
}
