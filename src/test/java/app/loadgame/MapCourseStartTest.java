package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
	void playReachesTheMainViewOfATypeThirtyThreeCourse()
	{
		WhatsNewDialog.setShown(true);
		StartScreenTest.open(data, "AA");
		StartScreenTest.tap(StartScreenTest.button(StartScreenTest.playLabel()));
		assertTrue(App.screens.getCurrentScreen() == App.screens.getMainView());
		StartScreenTest.paint();
	}
}
