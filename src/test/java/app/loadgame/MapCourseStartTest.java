package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;

/** A main course of type 33 (AA): its game view is the main view that the other views hand over to. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class MapCourseStartTest
{
	@TempDir
	static Path data;

	@AfterAll
	static void stopProgram() throws ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
	}

	@Test
	void playReachesTheMainViewOfATypeThirtyThreeCourse() throws Exception
	{
		WhatsNewDialog.setShown(true);
		StartScreenTest.open(data, "AA");
		StartScreenTest.tap(StartScreenTest.button(StartScreenTest.playLabel()));
		assertTrue(App.screens.getCurrentScreen() == App.screens.getMainView());
		StartScreenTest.paint();

		// A saved game of another pack is loaded by the main view itself, not handed on to it again.
		Files.write(Files.createDirectories(data.resolve("Havos/Games/AA")).resolve("000500_UC.hgf"), new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 7});
		App.screens.getService().recordScore("AA", "UC", null, 500, 0, 0);
		assertEquals(7, App.screens.getGameState().pieces[0].data[0]);
	}
}
