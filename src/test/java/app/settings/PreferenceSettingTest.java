package app.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.platform.PlatformHost;

/** A value picked in a list setting is stored under its key and read back. */
class PreferenceSettingTest
{
	@BeforeAll
	static void platform() throws IOException
	{
		if (PlatformHost.instance == null)
		{
			System.setProperty("wordquiz.data", Files.createTempDirectory("h3prefs").toString());
			PlatformHost.create();
		}
	}

	@Test
	void aPickedValueIsStoredAndReadByTheRebuiltSetting()
	{
		new PairListSetting(new int[] { 25, 50, 100, 200 }).setValueIndex("test.maxResults", 2);

		PairListSetting rebuilt = new PairListSetting(new int[] { 25, 50, 100, 200 });
		assertEquals(2, rebuilt.getValueIndex("test.maxResults"));
		assertEquals("100", SettingsManager.getInstance().getDefaultPreferences().getString("test.maxResults", null));
	}

	@Test
	void aListSettingShowsTheOptionItStored()
	{
		ListSetting list = new ListSetting();
		list.setOptions(new String[] { "Paris", "Rome", "Oslo" });
		list.resetFilter();
		list.setValueIndex("test.city", 2);

		assertEquals("Rome", list.getSelectedLabel("test.city"));
		assertEquals(2, list.getValueIndex("test.city"));

		list.filter("R"); // the list shows Rome alone: its row, not its place among all, is marked
		assertEquals("Rome", list.getItemText(list.getValueIndex("test.city")));
		assertEquals("Rome", list.getSelectedLabel("test.city"));
	}
}
