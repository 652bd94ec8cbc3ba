/*
 * Stores two high scores in the preferences under their slot keys, loads them through
 * QuizSettings, and checks how their dates print in the UK and US locales and the slot's average.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.loadgame.QuizSettings;
import app.platform.PlatformHost;
import app.settings.PreferenceStore;
import app.settings.SettingsManager;

class HighScoresTest {

	@Test
	void storedScoresShowTheirDatesDayFirstOrMonthFirstInTheUS(@TempDir File data) {
		Locale before = Locale.getDefault();
		System.setProperty("wordquiz.data", data.getPath());
		PlatformHost.create();
		PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
		prefs.putInt("high_score.0.num_games", 3);
		prefs.putInt("high_score.0.num", 2);
		prefs.putInt("high_score.0.0", 120);
		// A packed date whose parts print as 05/12/24 in the UK, year 24, month 12, day 5 as the
		// asserted string shows; 0x170109 below prints as 09/01/23.
		prefs.putInt("high_score.0.0.when", 0x180C05);
		prefs.putInt("high_score.0.1", 80);
		prefs.putInt("high_score.0.1.when", 0x170109);
		QuizSettings settings = new QuizSettings();
		try {
			Locale.setDefault(Locale.UK);
			settings.loadHighScores();
			SlotTable table = ItemBank.getInstance().getSlot(0);
			assertEquals("05/12/24", table.getSlot(0).stamp.toString());
			assertEquals("09/01/23", table.getSlot(1).stamp.toString());
			// The average of the two stored scores: (120 + 80) / 2 = 100.
			assertEquals(100, table.average());
			// Matches the stored num_games of 3, not the two scores held in the slot.
			assertEquals(3, ItemBank.getInstance().countItems());

			Locale.setDefault(Locale.US);
			settings.loadHighScores();
			assertEquals("12/05/24", table.getSlot(0).stamp.toString());
		} finally {
			Locale.setDefault(before);
		}
	}
}
