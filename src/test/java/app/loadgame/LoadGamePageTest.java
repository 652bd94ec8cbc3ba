package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
}
