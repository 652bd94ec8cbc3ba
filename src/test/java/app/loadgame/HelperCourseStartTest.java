/*
 * For the CH course, checks that the start screen is current after opening and that tapping Play
 * shows the crossword helper view.
 */
package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.crossword.CrosswordHelpView;
import app.game.view.App;
import app.platform.PlatformHost;
import app.platform.Strings;

/** The crossword helper's course: the start screen stands over the helper, and Play opens it. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class HelperCourseStartTest
{
	@TempDir
	static Path data;

	@AfterAll
	static void stopProgram() throws ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
	}

	@Test
	void playOpensTheHelper()
	{
		WhatsNewDialog.setShown(true);
		StartScreen start = StartScreenTest.open(data, "CH");
		// An identity check: the very StartScreen that open returned must be current.
		assertTrue(App.screens.getCurrentScreen() == start);
		StartScreenTest.tap(StartScreenTest.button(PlatformHost.instance.getString(Strings.PLAY)));
		assertTrue(App.screens.getCurrentScreen() instanceof CrosswordHelpView);
		// A final paint draws the helper view.
		StartScreenTest.paint();
	}
}
