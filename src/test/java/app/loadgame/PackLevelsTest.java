package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.gamestorage.GameStorageManager;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.platform.TimerHandle;
import app.puzzle.QuizPack;
import app.puzzle.Wallet;
import cards.PackEntry;
import download.PackServer;
import graphics.Key;

/** The packs' titles, the coin gate of the levels and the header's coin counter. */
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

	/** Serves a pack zip at path under served, its entries the games' files as a downloaded pack holds them. */
	static void serve(File served, String path, int... ids) throws IOException
	{
		File zip = new File(served, path);
		zip.getParentFile().mkdirs();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip)))
		{
			for (int id : ids)
			{
				z.putNextEntry(new ZipEntry(String.format("%07d.hgf", id)));
				z.write(new byte[] {0, 0, 0, 1, 0, 0, 0, 1, 7});
			}
		}
	}

	/** Runs the event thread until the condition holds (the download's answer comes on it), at most 20 s. */
	static void await(BooleanSupplier condition)
	{
		SecondaryLoop wait = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		long end = System.currentTimeMillis() + 20000;
		TimerHandle poll = PlatformHost.instance.scheduleRepeat(() -> {
			if (condition.getAsBoolean() || System.currentTimeMillis() > end)
				wait.exit();
		}, 100, false);
		wait.enter();
		poll.cancel();
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * A level behind an unplayed one, or of a pack neither free, owned nor on the device, costs
	 * 200 coins once. The pack not on the device is downloaded from the pack server, its level
	 * opens, and a scan as at the next start finds the pack; with the server gone, the program's
	 * message shows and the packs stay.
	 */
	@Test
	void aGatedLevelIsChargedOnceAndThenOpensFreely(@TempDir File served) throws IOException
	{
		Wallet.getInstance().setBalance(720);
		assertEquals(200, tapLevel(Strings.DIFFICULTY_INCREASING, 2, 2));
		assertTrue(App.screens.getCurrentScreen() instanceof QuizGameView);
		assertEquals(0, tapLevel(Strings.DIFFICULTY_INCREASING, 2, 2));
		serve(served, "Resources/Zips/country5/p1002000.zip", 1002000, 1002001, 1002002);
		PackServer server = new PackServer(0, served);
		System.setProperty("pack.server", server.getUrl());
		try
		{
			assertEquals(200, tapLevel(Strings.DIFFICULTY_EASY, 200, 1));
			await(() -> App.screens.getCurrentScreen() instanceof QuizGameView);
			assertEquals(1002000, ((app.game.view.BaseGameView) App.screens.getMainView()).getGame().getGameIdFor("uc."));
			PackEntry weekday = QuizPack.getPack("UC").getItemById(1002000);
			new GameStorageManager().scanPackFolders("UC", "UC");
			assertTrue(weekday.isDownloaded());
			server.close();
			assertEquals(200, tapLevel(Strings.DIFFICULTY_AVERAGE, 200, 1));
			String failed = PlatformHost.instance.getString(Strings.PACK_LOAD_FAILED);
			await(() -> PackLevelsTest.painted().contains(failed));
			assertTrue(App.screens.getCurrentScreen() instanceof QuestionScreen);
		}
		finally
		{
			server.close();
			System.clearProperty("pack.server");
		}
	}
}
