package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.puzzle.GameState;
import app.settings.SettingsManager;
import app.table.Table;
import app.table.TableItem;
import graphics.Key;
import widgets.Button;
import widgets.TextBlock;

/** The load-game page lists the saved games with their summary; Info and Delete act on them. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class LoadGamePageTest
{
	@TempDir
	Path data;

	@AfterEach
	void stopProgram() throws ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
	}

	static Object field(Object o, Class<?> type, String name) throws ReflectiveOperationException
	{
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	void savedGamesAreListedShownAndDeleted() throws IOException, ReflectiveOperationException
	{
		File games = save(data, "UC", 42, true);
		StartScreenTest.open(data, "UC");
		Button[] tools = openPage();

		Table table = StartScreenTest.find(App.screens.getCurrentScreen(), Table.class, t -> true);
		TableItem[] rows = (TableItem[]) field(table, Table.class, "items");
		assertEquals(1, rows.length);
		String name = PlatformHost.instance.getString(Strings.STR_GAME) + " 42";
		assertEquals(name, ((java.util.Map<?, ?>) field(rows[0], TableItem.class, "texts")).get(Strings.COL_NAME));
		// A tap on the row selects it; its check box marks it for Delete, which asks first.
		int row = table.top + table.rowHeight * 3 / 2;
		StartScreenTest.touch(table.left + table.width / 2, row);
		assertEquals(0, table.getSelectedRow());
		StartScreenTest.touch(table.left + 2, row);
		assertTrue(table.hasChecked());
		StartScreenTest.paint();
		assertTrue(tools[0].isVisible() && tools[3].isVisible() && tools[5].isVisible());
		delete(tools);
		assertEquals(0, ((TableItem[]) field(table, Table.class, "items")).length);
		assertFalse(new File(games, "000042.hgf").exists());
	}

	/** An opened game shows, is restored and stays current, also after a restart; a truncated one is reported and unlisted. */
	@Test
	void anOpenedGameIsRestoredAndStaysCurrent() throws Exception
	{
		save(data, "UC", 101, true);
		File broken = new File(save(data, "UC", 103, false), "000103.hgf");
		// Game 102 was current in an earlier run, so the start resumes no other game.
		java.nio.file.Files.writeString(data.resolve("preferences.properties"), "uc.currentGame.gameId=102");
		StartScreen start = StartScreenTest.open(data, "UC");
		list(start);
		open(101);
		assertTrue(App.screens.getCurrentScreen() instanceof QuizGameView);
		GameState state = App.screens.getGameState();
		App.screens.showScreen(start);
		App.screens.showScreen(App.screens.getMainView());
		assertSame(state, App.screens.getGameState());
		assertEquals(101, state.pieces[0].data[0]);
		assertEquals(101, SettingsManager.getInstance().getDefaultPreferences().getLong("uc.currentGame.gameId", 0));
		// After a restart the current game is read back from its file.
		start = StartScreenTest.open(data, "UC");
		assertEquals(101, App.screens.getGameState().pieces[0].data[0]);
		list(start);
		open(103);
		String failed = PlatformHost.instance.getString(Strings.GAME_RECOVERY_FAILED);
		StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), TextBlock.class, b -> failed.equals(StartScreenTest.field(b, "text")));
		assertFalse(broken.exists());
		assertEquals(1, ((TableItem[]) field(list(start), Table.class, "items")).length);
	}

	/** Selects the game of this id on the load-game page and opens it. */
	static void open(int id) throws ReflectiveOperationException
	{
		Table table = StartScreenTest.find(App.screens.getCurrentScreen(), Table.class, t -> true);
		TableItem[] rows = (TableItem[]) field(table, Table.class, "items");
		for (int i = 0; i < rows.length; i++)
			if (((java.util.Map<?, ?>) field(rows[i], TableItem.class, "texts")).get(Strings.COL_NAME).toString().endsWith(" " + id))
				StartScreenTest.touch(table.left + table.width / 2, table.top + table.rowHeight * (i + 1) + table.rowHeight / 2);
		StartScreenTest.paint();
		StartScreenTest.tap(((Button[]) StartScreenTest.field(StartScreenTest.find(App.screens.getCurrentScreen(), app.layout.ToolBar.class, t -> true), "buttons"))[0]);
	}

	/** The load-game page through the start's settings. */
	static Table list(StartScreen start)
	{
		App.screens.showScreen(start);
		StartScreenTest.closeDialogs();
		StartScreenTest.tap(StartScreenTest.button(PlatformHost.instance.getString(Strings.SETTINGS)));
		String load = PlatformHost.instance.getString(Strings.ACTION_ITEM) + ":";
		StartScreenTest.tap(StartScreenTest.find(App.screens.getCurrentScreen(), Button.class, b -> String.valueOf(b.getText()).startsWith(load)));
		return StartScreenTest.find(App.screens.getCurrentScreen(), Table.class, t -> true);
	}

	/** A saved game of one chunk of one byte; a truncated one lacks the byte. AA's game files carry the course code. */
	static File save(Path data, String course, int id, boolean whole) throws IOException
	{
		File games = new File(data.toFile(), "Havos/Games/" + course);
		games.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(games, String.format("%06d%s.hgf", id, course.equals("AA") ? "_AA" : "")))))
		{
			out.writeInt(1);
			out.writeInt(1);
			if (whole)
				out.write(id);
		}
		return games;
	}

	/** Opens the load-game page from the game view's menu; returns its toolbar buttons. */
	static Button[] openPage()
	{
		App.screens.showScreen(App.screens.getMainView());
		StartScreenTest.closeDialogs();
		App.screens.onKey(Key.MENU);
		String load = PlatformHost.instance.getString(Strings.LOAD_GAME);
		StartScreenTest.tap(StartScreenTest.find(StartScreenTest.field(App.screens, "popups"), Button.class, b -> load.equals(b.getText())));
		StartScreenTest.paint();
		return (Button[]) StartScreenTest.field(StartScreenTest.find(App.screens.getCurrentScreen(), app.layout.ToolBar.class, t -> true), "buttons");
	}

	static void tool(Button[] tools, int i)
	{
		StartScreenTest.paint();
		StartScreenTest.tap(tools[i]);
	}

	/** Previous/Next switch games on the details page; games moved into the archive are, read from disk, reviewed from the archive, moved out and deleted. */
	@Test
	void archivedGamesAreReviewedMovedOutAndDeleted() throws IOException, ReflectiveOperationException
	{
		save(data, "UC", 41, true);
		File games = save(data, "UC", 42, true), archive = new File(games, "Archive");
		StartScreenTest.open(data, "UC");
		Button[] tools = openPage();
		Table table = StartScreenTest.find(App.screens.getCurrentScreen(), Table.class, t -> true);
		int x = table.left + table.width / 2, row0 = table.top + table.rowHeight * 3 / 2;

		StartScreenTest.touch(x, row0);
		tool(tools, 3);
		StartScreenTest.tap(StartScreenTest.button(PlatformHost.instance.getString(Strings.CMD_NEXT)));
		assertEquals(1, table.getSelectedRow());
		StartScreenTest.tap(StartScreenTest.button(PlatformHost.instance.getString(Strings.CMD_PREVIOUS)));
		assertEquals(0, table.getSelectedRow());
		tool(tools, 2);

		StartScreenTest.touch(table.left + 2, row0);
		StartScreenTest.touch(table.left + 2, row0 + table.rowHeight);
		tool(tools, 5);
		tool(tools, 4);
		assertEquals(2, ((TableItem[]) field(table, Table.class, "items")).length);
		// Review reads the game from the archive, so no recovery runs.
		StartScreenTest.touch(x, row0);
		tool(tools, 7);
		String lost = PlatformHost.instance.getString(Strings.GAME_RECOVERY_FAILED);
		assertThrows(AssertionError.class, () -> StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), widgets.TextBlock.class, t -> lost.equals(StartScreenTest.field(t, "text"))));

		tools = openPage();
		tool(tools, 4);
		StartScreenTest.touch(table.left + 2, row0);
		tool(tools, 6);
		assertTrue(new File(games, "000041.hgf").exists());
		StartScreenTest.touch(table.left + 2, row0);
		delete(tools);
		assertEquals(0, archive.list().length);
		// Back to the saved games, where the game moved out is deleted too.
		App.screens.onKey(Key.BACK);
		StartScreenTest.touch(table.left + 2, row0);
		delete(tools);
		assertFalse(new File(games, "000041.hgf").exists());
	}

	/** A game moved into the archive shown before opens from there in the same visit; AA's Game info names the current game. */
	@Test
	void aGameMovedIntoTheShownArchiveOpensFromThereAndGameInfoShows() throws IOException, ReflectiveOperationException
	{
		save(data, "UC", 42, true);
		StartScreenTest.open(data, "UC");
		Button[] tools = openPage();
		Table table = StartScreenTest.find(App.screens.getCurrentScreen(), Table.class, t -> true);
		int row0 = table.top + table.rowHeight * 3 / 2;
		tool(tools, 4);
		App.screens.onKey(Key.BACK);
		StartScreenTest.touch(table.left + 2, row0);
		tool(tools, 5);
		tool(tools, 4);
		StartScreenTest.touch(table.left + table.width / 2, row0);
		tool(tools, 7);
		assertEquals(42, App.screens.getGameState().pieces[0].data[0]);

		// In AA, Open opens the game picked, and Game info names the current game.
		StartScreenTest.stopProgram();
		save(data, "AA", 304, true);
		save(data, "AA", 305, true);
		StartScreenTest.open(data, "AA");
		for (int id : new int[] {304, 305})
		{
			openPage();
			open(id);
			assertEquals((byte) id, App.screens.getGameState().pieces[0].data[0]);
			openPage();
			LoadGamePage page = (LoadGamePage) App.screens.getCurrentScreen();
			StartScreenTest.tap((Button) field(page, app.game.view.TitledPage.class, "info"));
			TextBlock details = (TextBlock) field(page.panel, LoadGamePanel.class, "detailPanel");
			assertTrue(details.height > 0);
			assertEquals(PlatformHost.instance.getString(Strings.STR_GAME) + " " + id, StartScreenTest.field(details, "text"));
		}
	}

	static void delete(Button[] tools)
	{
		tool(tools, 1);
		String yes = PlatformHost.instance.getString(Strings.OK);
		StartScreenTest.tap(StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), Button.class, b -> yes.equals(b.getText())));
	}
}
