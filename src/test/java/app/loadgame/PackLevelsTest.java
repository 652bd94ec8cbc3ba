package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.puzzle.Wallet;
import widgets.TextBlock;
import graphics.Key;

/** Issue 13: the packs' titles, the coin gate of the levels and the header's coin counter. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class PackLevelsTest
{
	@TempDir
	static Path data;
	static StartScreen start;

	@BeforeAll
	static void startProgram()
	{
		WhatsNewDialog.setShown(true);
		start = StartScreenTest.open(data, "UC");
	}

	@BeforeEach
	void backToStart()
	{
		StartScreenTest.closeDialogs();
		App.screens.showScreen(start);
	}

	/** The texts painted on the screen and its dialogs. */
	static List<String> painted()
	{
		List<String> texts = new ArrayList<>();
		App.screens.paint(new Graphics(new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB).createGraphics())
		{
			@Override
			public Graphics create(int x, int y, int w, int h)
			{
				return this;
			}

			@Override
			public void drawString(String text, int x, int y, Paint paint)
			{
				texts.add(text);
			}
		});
		return texts;
	}

	/**
	 * From the start: opens the packs of the difficulty tab, taps the first pack at x, and in its
	 * tree the level (1-based; 0 is the pack's row). Returns the coins charged.
	 */
	int tapLevel(int tab, int x, int level)
	{
		backToStart();
		int balance = Wallet.getInstance().getBalance();
		StartScreenTest.tap(StartScreenTest.button(PlatformHost.instance.getString(Strings.SHOP)));
		StartScreenTest.tap(StartScreenTest.button(PlatformHost.instance.getString(tab)));
		PackGrid grid = StartScreenTest.find(App.screens.getCurrentScreen(), PackGrid.class, g -> true);
		StartScreenTest.touch(grid.left + x, grid.top + 2);
		assertTrue(App.screens.getCurrentScreen() instanceof QuestionScreen);
		QuestionTreeView tree = StartScreenTest.find(App.screens.getCurrentScreen(), QuestionTreeView.class, t -> true);
		StartScreenTest.touch(tree.left + tree.width / 2, tree.top + tree.getFullSlotHeight() * (2 * level + 1) / 2);
		return balance - Wallet.getInstance().getBalance();
	}

	@Test
	void theGridAndTheTreeShowThePackTitles()
	{
		tapLevel(Strings.DIFFICULTY_INCREASING, 2, 0);
		List<String> tree = painted();
		assertTrue(tree.contains("Starter crosswords") && !tree.contains("country"), tree.toString());
		App.screens.onKey(Key.BACK);
		assertTrue(App.screens.getCurrentScreen() instanceof DifficultyScreen);
		assertTrue(painted().contains("Starter crosswords"));
	}

	/**
	 * A level behind an unplayed one, or of a pack neither free, owned nor on the device, costs
	 * 200 coins once; the locked pack opens its tree, and its level ends in the program's message.
	 */
	@Test
	void aGatedLevelIsChargedOnceAndThenOpensFreely()
	{
		Wallet.getInstance().setBalance(520);
		assertEquals(200, tapLevel(Strings.DIFFICULTY_INCREASING, 2, 2));
		assertTrue(App.screens.getCurrentScreen() instanceof QuizGameView);
		assertEquals(0, tapLevel(Strings.DIFFICULTY_INCREASING, 2, 2));
		assertEquals(200, tapLevel(Strings.DIFFICULTY_EASY, 200, 1));
		String failed = PlatformHost.instance.getString(Strings.GAME_RECOVERY_FAILED);
		StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), TextBlock.class, b -> failed.equals(StartScreenTest.field(b, "text")));
		assertEquals(0, tapLevel(Strings.DIFFICULTY_EASY, 200, 1));
	}
}
