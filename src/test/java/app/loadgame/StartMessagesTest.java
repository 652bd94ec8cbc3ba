/*
 * Checks the messages shown at a start: what's new until "Don't show again" is tapped, then the
 * rate prompt. Setting date_firstlaunch to 1 makes the prompt due, and startMessages() reruns
 * StartScreen.showStartMessages as at a new start. Later puts the prompt off and OK stores
 * dont_show_again, and each case is checked through the dialog list read from the screen manager.
 * At the end a RatePrompt is dismissed under the "aa." header, and the prefix is reset to "" for
 * later code.
 */
package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.language.AppState;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.settings.PreferenceStore;
import app.settings.SettingsManager;
import widgets.Button;

/** What's new at the start until "Don't show again"; then the rate prompt when due. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class StartMessagesTest
{
	@TempDir
	static Path data;

	@AfterAll
	static void stopProgram() throws ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
	}

	@Test
	void whatsNewThenTheRatePromptWhenDue()
	{
		// Clearing the flag before open() makes the program start with what's new on top.
		WhatsNewDialog.setShown(false);
		StartScreen start = StartScreenTest.open(data, "UC");
		assertTrue(App.screens.getCurrentScreen() instanceof WhatsNewDialog);
		StartScreenTest.paint();
		StartScreenTest.tap(StartScreenTest.button(PlatformHost.instance.getString(Strings.DONT_SHOW_AGAIN)));
		assertEquals(start, App.screens.getCurrentScreen());
		PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
		// A default of true means the assertion fails unless the tap actually stored false.
		assertFalse(prefs.getBoolean("newMessage.showAgain", true));

		// The next start: the rate prompt, due a day after the first launch; Later puts it off.
		prefs.putLong("date_firstlaunch", 1);
		// Writing the date shows nothing by itself; the prompt appears only when showStartMessages
		// runs.
		assertEquals(List.of(), dialogs());
		startMessages(start);
		tapInDialog(Strings.BUTTON_LATER);
		// After Later no prompt appears, so 1 is written again below to make the prompt due once
		// more.
		startMessages(start);
		assertEquals(List.of(), dialogs());
		prefs.putLong("date_firstlaunch", 1);
		startMessages(start);
		tapInDialog(Strings.OK);
		// Once OK stores this flag, the prompt stays away even when the date is due.
		assertTrue(prefs.getBoolean("dont_show_again", false));
		prefs.putLong("date_firstlaunch", 1);
		startMessages(start);
		assertEquals(List.of(), dialogs());
		// Layout 33 keeps its keys under "aa.": the flag is read where the prompt stored it.
		app.settings.SettingsScreen.headerTitle = "aa.";
		new app.settings.RatePrompt("Rate", "rate", "AA", Strings.APP_NAME, 0, null, prefs).dismissForever(prefs);
		assertFalse(app.settings.RatePrompt.shouldShow("Rate", prefs));
		app.settings.SettingsScreen.headerTitle = "";
	}

	static void startMessages(StartScreen start)
	{
		// Clears the shown flag before each call so it behaves as at a fresh start.
		WhatsNewDialog.setShown(false);
		StartScreen.showStartMessages(start, AppState.getMainCourse());
	}

	static List<?> dialogs()
	{
		// Reads the screen manager's private dialog list by reflection.
		return (List<?>) StartScreenTest.field(App.screens, "dialogs");
	}

	static void tapInDialog(int label)
	{
		String text = PlatformHost.instance.getString(label);
		StartScreenTest.tap(StartScreenTest.find(dialogs(), Button.class, b -> text.equals(b.getText())));
	}
}
