/*
 * Reopens one option list of the settings page per step and checks the row summaries and ticks
 * that the list leaves behind. open() closes any dialog, returns to the start screen, taps
 * Settings and then the setting's row, and unwraps the ChoiceListScreen from the TitledPage that
 * comes up. cell() turns an item index into a touch point, so the genre test can tap items and
 * read the painted tick. The genre test relies on each open() call starting from the start screen,
 * so every pick is made in a freshly opened list.
 */
package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.game.view.TitledPage;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.settings.BaseSetting;
import graphics.Key;
import widgets.Button;

/** The option lists of the settings page, opened with the start screen's Settings on a new data folder. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class SettingsListTest
{
	/**
	 * One temporary folder for the class, so the program starts with no stored settings.
	 */
	@TempDir
	static Path data;
	static StartScreen start;

	@BeforeAll
	static void startProgram()
	{
		// Marking what's new as shown before open() keeps that dialog off the start screen, so
		// Settings can be tapped.
		WhatsNewDialog.setShown(true);
		start = StartScreenTest.open(data, "UC");
	}

	@AfterAll
	static void stopProgram() throws ReflectiveOperationException
	{
		// Clears the singletons and the screen manager so the next test class starts its own
		// program.
		StartScreenTest.stopProgram();
	}

	/** The settings page's row of the setting with the given label. */
	static Button row(int labelId)
	{
		// Row texts read "label: value", as the assertion on the genre row shows, so a prefix of
		// the label plus a colon finds the row whatever its value is.
		String label = PlatformHost.instance.getString(labelId) + ":";
		return StartScreenTest.find(App.screens.getCurrentScreen(), Button.class, b -> b.getText() != null && b.getText().startsWith(label));
	}

	/** Opens the list of the setting with the given label from the start screen's Settings. */
	static ChoiceListScreen open(int labelId)
	{
		StartScreenTest.closeDialogs();
		App.screens.showScreen(start);
		StartScreenTest.tap(StartScreenTest.button(PlatformHost.instance.getString(Strings.SETTINGS)));
		StartScreenTest.tap(row(labelId));
		return (ChoiceListScreen) ((TitledPage) App.screens.getCurrentScreen()).getContent();
	}

	/** The middle of the item's cell, where its tick is for a multi-choice list. */
	static int[] cell(ChoiceListScreen list, int item)
	{
		// The model's max value is used as the column count. Item i sits in column i % columns and
		// row i / columns; with 3 columns, item 4 is column 1 and row 1, at x = left + width / 3 +
		// h / 2.
		int columns = ((BaseSetting) StartScreenTest.field(list, "model")).getMaxValue();
		int h = list.getRowHeight(0);
		return new int[] {list.left + item % columns * list.width / columns + h / 2, list.top + item / columns * (h + list.rowSpacing) + h / 2};
	}

	@Test
	void theListBackgroundIsNotTheColourOfTheNames()
	{
		open(Strings.LANGUAGE_SETTING);
		// Samples a point near the bottom centre of the 480 by 800 image, below the list's rows.
		assertNotEquals(Colors.primary.argb, StartScreenTest.paint().getRGB(240, 780));
	}

	@Test
	void genresCountEachPickOnceKeepTheLastAndShowTheirTicks()
	{
		// The model is read once, before any pick, to build the summaries expected after one, two,
		// three and four picks.
		BaseSetting genres = (BaseSetting) StartScreenTest.field(open(Strings.GENRES), "model");
		String[] expected = {genres.getItemText(0), genres.getItemText(0) + "," + genres.getItemText(1),
			genres.getItemText(0) + "," + genres.getItemText(1) + "," + genres.getItemText(2), PlatformHost.instance.getString(Strings.MULTIPLE_SELECTED)};
		// Each round reopens the list and taps one more item, and BACK returns to the settings
		// page. At the fourth pick the row shows MULTIPLE_SELECTED instead of the names.
		for (int i = 0; i < 4; i++)
		{
			ChoiceListScreen list = open(Strings.GENRES);
			StartScreenTest.touch(cell(list, i)[0], cell(list, i)[1]);
			App.screens.onKey(Key.BACK);
			assertEquals(PlatformHost.instance.getString(Strings.GENRES) + ": " + expected[i], row(Strings.GENRES).getText());
		}

		ChoiceListScreen list = open(Strings.GENRES);
		BufferedImage image = StartScreenTest.paint();
		// After the loop item 3 is picked and item 4 was never tapped, so their cell centres
		// compare a ticked pixel with an unticked one.
		int[] on = cell(list, 3), off = cell(list, 4);
		assertNotEquals(image.getRGB(on[0], on[1]), image.getRGB(off[0], off[1]), "a tick tells on from off");
		// Taps items 0 to 3 once more; afterwards the row shows item 3's text alone.
		for (int i = 0; i < 4; i++)
			StartScreenTest.touch(cell(list, i)[0], cell(list, i)[1]);
		App.screens.onKey(Key.BACK);
		assertEquals(PlatformHost.instance.getString(Strings.GENRES) + ": " + genres.getItemText(3), row(Strings.GENRES).getText());
	}
}
