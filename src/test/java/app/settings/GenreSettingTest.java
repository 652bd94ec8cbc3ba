/*
 * Starts the program on the QZ course and opens the game menu, checking that its content is a
 * filter panel. It then finds the genre choice on the settings page, checks which genres and icons
 * it offers, and checks that a pick is stored in the preferences.
 */
package app.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.game.view.App;
import app.game.view.MenuScreen;
import app.game.view.TitledPage;
import app.loadgame.FilterPanel;
import app.loadgame.StartScreen;
import app.platform.PlatformHost;
import app.storage.DictionaryLoader;

/** The quiz course's settings page, opened as the game menu, offers the basic genres with icons. */
class GenreSettingTest
{
	@Test
	void theGameMenuOffersTheBasicGenresAndStoresThePicks() throws Exception
	{
		System.setProperty("wordquiz.data", Files.createTempDirectory("h11genre").toString());
		PlatformHost.create();
		// Loading the QZ dictionary and opening the start screen run together on the event thread,
		// and invokeAndWait holds the test until both are done.
		SwingUtilities.invokeAndWait(() -> {
			DictionaryLoader.start("QZ");
			StartScreen.open(480);
		});
		TitledPage menu = (TitledPage) ((MenuScreen) App.screens.getMainView()).createMenu(null);
		assertTrue(menu.getContent() instanceof FilterPanel);

		SettingsValue genres = null;
		// Keeps the last multi-choice item across all groups; if none is found, genres stays null
		// and the cast below fails.
		for (Object group : App.screens.getSettingsScreen().getPage().getGroups())
			for (Object item : ((SettingsGroup) group).getItems())
				if (((SettingsValue) item).getType() instanceof MultiChoiceSetting)
					genres = (SettingsValue) item;
		MultiChoiceSetting list = (MultiChoiceSetting) genres.getType();
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < list.getItemCount(); i++)
			names.add(list.getItemText(i));
		assertTrue(list.hasIcons());
		assertTrue(names.contains("General"), names.toString());
		// Only the basic genres are listed, so these two must be absent; the list is printed in
		// the message when the check fails.
		assertFalse(names.contains("Foreign words") || names.contains("Society"), names.toString());

		genres.getValueText(); // loads the stored selection
		// Selecting General's index has to add its code to the stored preference string, which the
		// test checks for 18.
		genres.setValue(names.indexOf("General"));
		assertTrue(SettingsManager.getInstance().getDefaultPreferences().getString("preferences.selectedGenres", "").contains("18"));
	}
}
