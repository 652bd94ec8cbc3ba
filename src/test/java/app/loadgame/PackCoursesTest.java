package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.gamestorage.GameStorageManager;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.puzzle.QuizPack;
import app.puzzle.Wallet;
import cards.PackEntry;
import download.PackServer;
import widgets.Button;

/**
 * The other kinds of course: a pack opens in each; a course without coins has no
 * coin purchase. The main menu's packs and next. The settings page's rows; QZ's saved games
 * stay out of the archive it can't show.
 */
@ExtendWith(StartScreenTest.OnEventThread.class)
class PackCoursesTest
{
	@TempDir
	Path data;

	@AfterEach
	void stopProgram() throws ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
	}

	private void start(String course, int button)
	{
		WhatsNewDialog.setShown(true);
		StartScreenTest.open(data, course);
		StartScreenTest.tap(StartScreenTest.button(button == 0 ? StartScreenTest.playLabel() : PlatformHost.instance.getString(button)));
		StartScreenTest.paint();
	}

	/** Starts the course and taps an item of its game view's main menu. */
	private void menu(String course, int item) throws ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
		WhatsNewDialog.setShown(true);
		StartScreenTest.open(data, course);
		App.screens.showScreen(App.screens.getMainView());
		StartScreenTest.closeDialogs();
		StartScreenTest.touch(475, 10);
		String text = PlatformHost.instance.getString(item);
		StartScreenTest.tap(StartScreenTest.find(App.screens.getActiveDialog(), Button.class, b -> b.isVisible() && text.equals(b.getText())));
	}

	/** Packs opens the course's packs page, which lists the packs of the course's shipped list by title. */
	@Test
	void theMainMenuPacksOpensTheCoursePacks() throws ReflectiveOperationException
	{
		String[] courses = {"AA", "QZ", "WC"};
		String[] titles = {"Tough arrow words", "Flags"};
		Class<?>[] pages = {MapScreen.class, ListScreen.class, DifficultyScreen.class};
		// AA's and QZ's shipped sample pack lists its games, and one opens; QZ's next then opens the
		// first unseen game of its pack.
		String[] samples = {"Starter arrow words", "General knowledge"};
		int[] games = {302, 202};
		for (int i = 0; i < courses.length; i++)
		{
			menu(courses[i], Strings.PACKS);
			assertTrue(pages[i].isInstance(App.screens.getCurrentScreen()), courses[i]);
			String title = titles[Math.min(i, 1)];
			if (i < 2)
			{
				StartScreenTest.find(App.screens.getCurrentScreen(), Button.class, b -> title.equals(b.getText()));
				if (i == 0)
				{
					// AA's locked Classic, with the few coins of a new user, is not opened: the message says why.
					int balance = Wallet.getInstance().getBalance();
					StartScreenTest.tap(StartScreenTest.find(App.screens.getCurrentScreen(), Button.class, b -> "Classic arrow words".equals(b.getText())));
					String coins = PlatformHost.instance.getString(Strings.NOT_ENOUGH_COINS);
					StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), widgets.TextBlock.class, b -> coins.equals(StartScreenTest.field(b, "text")));
					assertEquals(balance, Wallet.getInstance().getBalance());
					StartScreenTest.closeDialogs();
				}
				String sample = samples[i];
				StartScreenTest.tap(StartScreenTest.find(App.screens.getCurrentScreen(), Button.class, b -> sample.equals(b.getText())));
				LoadGamePageTest.open(games[i]);
				assertEquals(games[i], ((app.game.view.BaseGameView) App.screens.getMainView()).getGame().getGameIdFor(i == 0 ? "aa." : "qz."));
			}
		}
		menu("QZ", Strings.NEXT_GAME);
		assertEquals(201, ((app.game.view.BaseGameView) App.screens.getMainView()).getGame().getGameIdFor("qz."));
	}

	/**
	 * Next looks in the main course's list: UC opens the first unseen level of the user's country
	 * pack, which is the current game again after a restart; QZ opens a game of it; AA opens a game
	 * of the user's country pack when that is on the device; WC, KQ and HM, whose lists name no
	 * country, show their packs.
	 */
	@Test
	void theMainMenuNextLooksInTheMainCourseList() throws Exception
	{
		for (int id : new int[] {101, 102, 304, 305})
			LoadGamePageTest.save(data, id < 300 ? "UC" : "AA", id, true);
		for (int id = 1001000; id < 1001002; id++)
		{
			menu("UC", Strings.NEXT_GAME);
			assertEquals(id, app.settings.SettingsManager.getInstance().getDefaultPreferences().getLong("uc.currentGame.gameId", 0));
			app.puzzle.QuizPackCard.markSeen(id);
		}
		// After a restart the level that next opened is the current game again, though QZ has opened a game of its own
		// since and AA's first start has loaded a saved game, and UC has saved games of its own.
		byte[] level = App.screens.getGameState().pieces[0].data;
		menu("QZ", Strings.NEXT_GAME);
		StartScreenTest.stopProgram();
		StartScreenTest.open(data, "AA");
		StartScreenTest.stopProgram();
		StartScreenTest.open(data, "UC");
		assertArrayEquals(level, App.screens.getGameState().pieces[0].data);
		// AA's next opens a game of the pack for the user's country, and not one of its saved games.
		menu("AA", Strings.NEXT_GAME);
		assertEquals(301, app.settings.SettingsManager.getInstance().getDefaultPreferences().getLong("aa.currentGame.gameId", 0));
		// AA keeps its current game under its own key prefix, and it too is restored, also on Resume.
		level = App.screens.getGameState().pieces[0].data;
		StartScreenTest.stopProgram();
		StartScreenTest.open(data, "AA");
		assertArrayEquals(level, App.screens.getGameState().pieces[0].data);
		App.screens.showScreen(App.screens.getMainView());
		assertArrayEquals(level, App.screens.getGameState().pieces[0].data);
		String[] courses = {"WC", "KQ", "HM"};
		Class<?>[] pages = {DifficultyScreen.class, DifficultyScreen.class, ListScreen.class};
		for (int i = 0; i < courses.length; i++)
		{
			menu(courses[i], Strings.NEXT_GAME);
			assertTrue(pages[i].isInstance(App.screens.getCurrentScreen()), courses[i]);
		}
	}

	@Test
	void aCardCoursePackOpensItsQuestions()
	{
		start("WC", Strings.SHOP);
		PackGrid grid = StartScreenTest.find(App.screens.getCurrentScreen(), PackGrid.class, g -> true);
		StartScreenTest.touch(grid.left + 2, grid.top + 2);
		assertTrue(App.screens.getCurrentScreen() instanceof QuestionScreen);
	}

	/** The downloaded pack is found at the start, and its games open. */
	@Test
	void aListCoursePackListsTheGamesOfItsDownloadedZip() throws IOException, ReflectiveOperationException
	{
		File games = new File(data.toFile(), "Havos/Games/HM");
		games.mkdirs();
		PackLevelsTest.serve(games, "p5002000.zip", 5201, 5202);
		start("HM", Strings.SHOP);
		PackEntry sport = QuizPack.getPack("HM").getItemById(5002000);
		assertEquals(true, LoadGamePageTest.field(sport, PackEntry.class, "downloaded"));
		StartScreenTest.tap(StartScreenTest.find(StartScreenTest.field(App.screens.getCurrentScreen(), "rows"), Button.class, b -> "Sport".equals(b.getText())));
		assertTrue(App.screens.getCurrentScreen() instanceof LoadGamePage);
		// The pack's games show under its name, without Show archive, and Back returns to the packs.
		assertEquals("Sport", StartScreenTest.field(StartScreenTest.find(App.screens.getCurrentScreen(), app.ui.HeaderBar.class, h -> true), "title"));
		assertFalse(((Button[]) StartScreenTest.field(StartScreenTest.find(App.screens.getCurrentScreen(), app.layout.ToolBar.class, t -> true), "buttons"))[4].isVisible());
		StartScreenTest.touch(5, 10);
		assertTrue(App.screens.getCurrentScreen() instanceof ListScreen);
		// A game of the pack opens from the pack.
		StartScreenTest.tap(StartScreenTest.find(StartScreenTest.field(App.screens.getCurrentScreen(), "rows"), Button.class, b -> "Sport".equals(b.getText())));
		LoadGamePageTest.open(5201);
		assertEquals(7, App.screens.getGameState().pieces[0].data[0]);
	}

	@Test
	void aCourseWithoutCoinsShowsNoCoinPurchaseInItsHeader()
	{
		start("PW", 0);
		ShopScreen header = StartScreenTest.find(App.screens.getCurrentScreen(), ShopScreen.class, s -> true);
		assertFalse(((Button) StartScreenTest.field(header, "doubleArrowButton")).isVisible());
	}

	/** A QZ saved game opens from its plain path, restored and kept. */
	@Test
	void theSettingsPageHasACountryRowAndItsLoadGameRowOpensTheSavedGames() throws IOException, ReflectiveOperationException
	{
		File quiz = new File(LoadGamePageTest.save(data, "QZ", 201, true), "000201.hgf");
		start("QZ", Strings.SETTINGS);
		String country = PlatformHost.instance.getString(Strings.COUNTRY_SETTING) + ":";
		String load = PlatformHost.instance.getString(Strings.ACTION_ITEM) + ":";
		assertTrue(StartScreenTest.find(App.screens.getCurrentScreen(), Button.class, b -> String.valueOf(b.getText()).startsWith(country)) != null);
		StartScreenTest.tap(StartScreenTest.find(App.screens.getCurrentScreen(), Button.class, b -> String.valueOf(b.getText()).startsWith(load)));
		assertTrue(App.screens.getCurrentScreen() instanceof LoadGamePage);
		app.table.Table table = StartScreenTest.find(App.screens.getCurrentScreen(), app.table.Table.class, t -> true);
		StartScreenTest.touch(table.left + 2, table.top + table.rowHeight * 3 / 2);
		StartScreenTest.paint();
		Button[] tools = (Button[]) StartScreenTest.field(StartScreenTest.find(App.screens.getCurrentScreen(), app.layout.ToolBar.class, t -> true), "buttons");
		// QZ shows no archive, so it moves no game there: a checked game can be deleted, not archived.
		assertTrue(tools[1].isVisible() && !tools[4].isVisible() && !tools[5].isVisible());
		StartScreenTest.touch(table.left + 2, table.top + table.rowHeight * 3 / 2);
		LoadGamePageTest.open(201);
		assertTrue(quiz.exists());
		assertEquals((byte) 201, App.screens.getGameState().pieces[0].data[0]);
	}

	/**
	 * A pack not on the device is downloaded from the pack server when tapped, its games
	 * list and open from its folder, and a scan as at the next start finds it.
	 */
	@Test
	void aListCoursePackNotOnTheDeviceIsDownloadedWhenTapped(@TempDir File served) throws IOException, ReflectiveOperationException
	{
		PackLevelsTest.serve(served, "Resources/Zips/Sport5/p5002000.zip", 5201, 5202);
		PackServer server = new PackServer(0, served);
		System.setProperty("pack.server", server.getUrl());
		try
		{
			menu("HM", Strings.PACKS);
			// The start's scan, here of this test's data folder: the pack list stays loaded from an earlier test.
			new GameStorageManager().scanPackFolders("HM", "HM");
			// Sport is not free: it costs its 40 coins.
			int balance = Wallet.getInstance().getBalance();
			StartScreenTest.tap(StartScreenTest.find(App.screens.getCurrentScreen(), Button.class, b -> "Sport".equals(b.getText())));
			PackLevelsTest.await(() -> App.screens.getCurrentScreen() instanceof LoadGamePage);
			assertEquals(balance - 40, Wallet.getInstance().getBalance());
		}
		finally
		{
			server.close();
			System.clearProperty("pack.server");
		}
		LoadGamePageTest.open(5202);
		assertEquals(7, App.screens.getGameState().pieces[0].data[0]);
		PackEntry sport = QuizPack.getPack("HM").getItemById(5002000);
		new GameStorageManager().scanPackFolders("HM", "HM");
		assertTrue(sport.isDownloaded());
	}
}
