package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.table.Table;
import app.table.TableItem;
import graphics.Key;
import widgets.Button;

/** J09: the load-game page lists the saved games with their summary; Info and Delete act on them. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class LoadGamePageTest
{
	@TempDir
	static Path data;

	@AfterAll
	static void stopProgram() throws ReflectiveOperationException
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
		File games = new File(data.toFile(), "Havos/Games/UC");
		games.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(games, "000042.hgf"))))
		{
			out.writeInt(1);
			out.writeInt(1);
			out.write(9);
		}
		StartScreenTest.open(data, "UC");
		App.screens.showScreen(App.screens.getMainView());
		StartScreenTest.closeDialogs();
		App.screens.onKey(Key.MENU);
		String load = PlatformHost.instance.getString(Strings.LOAD_GAME);
		StartScreenTest.tap(StartScreenTest.find(StartScreenTest.field(App.screens, "popups"), Button.class, b -> load.equals(b.getText())));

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
		Button[] tools = (Button[]) StartScreenTest.field(StartScreenTest.find(App.screens.getCurrentScreen(), app.layout.ToolBar.class, t -> true), "buttons");
		assertTrue(tools[0].isVisible() && tools[3].isVisible() && tools[5].isVisible());
		StartScreenTest.tap(tools[1]);
		String yes = PlatformHost.instance.getString(Strings.OK);
		StartScreenTest.tap(StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), Button.class, b -> yes.equals(b.getText())));
		assertEquals(0, ((TableItem[]) field(table, Table.class, "items")).length);
		assertFalse(new File(games, "000042.hgf").exists());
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

	/** Issue 12: Previous/Next switch games on the details page; games moved into the archive are, read from disk, reviewed from the archive, moved out and deleted. */
	@Test
	void archivedGamesAreReviewedMovedOutAndDeleted(@TempDir Path dir) throws IOException, ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
		File games = new File(dir.toFile(), "Havos/Games/UC"), archive = new File(games, "Archive");
		games.mkdirs();
		for (String name : new String[] {"000041.hgf", "000042.hgf"})
			try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(games, name))))
			{
				out.writeInt(1);
				out.writeInt(1);
				out.write(9);
			}
		StartScreenTest.open(dir, "UC");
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

	static void delete(Button[] tools)
	{
		tool(tools, 1);
		String yes = PlatformHost.instance.getString(Strings.OK);
		StartScreenTest.tap(StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), Button.class, b -> yes.equals(b.getText())));
	}
}
