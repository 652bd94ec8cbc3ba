/*
 * Starts the program without a window and drives it with synthetic taps and keys, painting into an
 * image where a test needs the layout or pixels. The other test classes use its helpers as well.
 * OnEventThread runs set-up and test bodies on the Swing event thread, open() builds the program
 * on a data folder, and stopProgram() resets the singletons between classes. find() searches the
 * component graph by reflection, and tap() and touch() send a DOWN and then an UP event. A class
 * calls open() before using any helper, and backToStart() returns to the start screen before each
 * test.
 */
package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.game.view.TitledPage;
import app.graphics.Graphics;
import app.graphics.TouchEvent;
import app.platform.PlatformHost;
import app.puzzle.Account;
import app.puzzle.PurchaseManager;
import app.puzzle.Wallet;
import app.platform.Strings;
import app.language.AppState;
import app.settings.SettingsManager;
import app.storage.DictionaryLoader;
import widget.Component;
import widget.OptionList;
import widgets.Button;
import widgets.TextBlock;
import graphics.Key;

/** The start of the program: StartScreen over the main course's game view, driven by taps. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class StartScreenTest
{
	/** Runs the set-up and the tests on the event thread, where the window drives the screens. */
	static class OnEventThread implements InvocationInterceptor
	{
		/**
		 * Only before-all, before-each and test methods are moved to the event thread.
		 */
		@Override
		public void interceptBeforeAllMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext extension) throws Throwable
		{
			run(invocation);
		}

		@Override
		public void interceptBeforeEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext extension) throws Throwable
		{
			run(invocation);
		}

		@Override
		public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext extension) throws Throwable
		{
			run(invocation);
		}

		/**
		 * invokeAndWait blocks JUnit's thread until the body has run on the event thread. The
		 * Throwable is caught into a one-element array because the Runnable cannot throw it.
		 */
		private static void run(Invocation<Void> invocation) throws Throwable
		{
			Throwable[] failure = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					invocation.proceed();
				}
				catch (Throwable t)
				{
					failure[0] = t;
				}
			});
			// Rethrowing on JUnit's thread reports the original assertion or exception instead of
			// a wrapped one.
			if (failure[0] != null)
				throw failure[0];
		}
	}

	@TempDir
	static Path data;
	static StartScreen start;

	@BeforeAll
	static void startProgram()
	{
		// The course table's first course, which the program starts with when given none.
		start = open(data, "UC");
	}

	/** App.main without its window, with a screen manager of its own as at a program start. */
	static StartScreen open(Path data, String course)
	{
		// The data property is set first, so the objects created after it find the temporary
		// folder.
		System.setProperty("wordquiz.data", data.toString());
		// A new screen manager per start, so no screens of an earlier class remain.
		App.screens = new App();
		PlatformHost.create();
		DictionaryLoader.start(course);
		StartScreen start = StartScreen.open(480);
		// The 480 by 800 size matches the painted images and the fixed touch points the tests use,
		// such as the header's 475, 10.
		App.screens.setSize(480, 800);
		return start;
	}

	/** Other tests start the program with their own wallet, account and screens. */
	@AfterAll
	static void stopProgram() throws ReflectiveOperationException
	{
		// Each type's static instance is set to null, so no wallet, account or purchase state
		// carries into the next class.
		for (Class<?> type : new Class<?>[] {Account.class, Wallet.class, PurchaseManager.class, LoadGamePanel.class})
		{
			Field f = type.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// The saved games are listed again at the next start.
		for (String name : new String[] {"savedGames", "savedGameMap"})
		{
			Field f = app.game.view.BaseGameView.class.getDeclaredField(name);
			f.setAccessible(true);
			// Each list is replaced by a new empty object of the field's declared type. This needs
			// that type to have a public no-argument constructor.
			f.set(null, f.getType().getConstructor().newInstance());
		}
		App.screens = new App();
	}

	@BeforeEach
	void backToStart()
	{
		// Closing dialogs first keeps a dialog left over from the last test from covering the
		// start screen.
		closeDialogs();
		App.screens.showScreen(start);
	}

	@Test
	void startScreenShowsPlayButtonAndMenu()
	{
		paint();
		// The play button reads Resume when the course has a saved game, otherwise Play.
		assertNotNull(button(playLabel()));
		assertNotNull(button(PlatformHost.instance.getString(Strings.DONE)));
		for (int id : new int[] {Strings.SETTINGS, Strings.HIGH_SCORES, Strings.TROPHIES})
			assertNotNull(button(PlatformHost.instance.getString(id)), PlatformHost.instance.getString(id));
		assertNotNull(button("Share"));
		assertNotNull(button("Havos"));
	}

	@Test
	void playReachesTheGameView()
	{
		tap(button(playLabel()));
		assertTrue(App.screens.getCurrentScreen() instanceof QuizGameView);
		paint();
	}

	@Test
	void headerBackReturnsFromTheGameViewToTheStart()
	{
		tap(button(playLabel()));
		closeDialogs();
		// The header bar's back button, at its left end.
		touch(5, 10);
		assertEquals(start, App.screens.getCurrentScreen());
	}

	@Test
	void gridSizeListStoresColumnsAndRows()
	{
		// On a new data folder the grid-size button ends with "10 x 10".
		Button grid = find(start, Button.class, b -> b.getText() != null && b.getText().endsWith("10 x 10"));
		tap(grid);
		OptionList list = find(App.screens, OptionList.class, l -> true);
		// Rows are 40 dp high, so the middle of the first row picks the first option, which stores
		// "8" for both columns and rows.
		int row = PlatformHost.instance.getMetrics().dp(40);
		touch(list.left + 4, list.top + row / 2);
		assertEquals("8", SettingsManager.getInstance().getDefaultPreferences().getString("preferences.numOfCols", null));
		assertEquals("8", SettingsManager.getInstance().getDefaultPreferences().getString("preferences.numOfRows", null));
		assertTrue(grid.getText().endsWith("8 x 8"), grid.getText());
	}

	@Test
	void highScoresOpensTheScoresView()
	{
		tap(button(PlatformHost.instance.getString(Strings.HIGH_SCORES)));
		TitledPage page = (TitledPage) App.screens.getCurrentScreen();
		assertTrue(page.getContent() instanceof ScoresView);
		paint();
	}

	@Test
	void shopSettingsAndPublisherItemsOpenWhatTheyName()
	{
		tap(button(PlatformHost.instance.getString(Strings.SHOP)));
		assertTrue(App.screens.getCurrentScreen() instanceof DifficultyScreen);
		App.screens.showScreen(start);
		tap(button(PlatformHost.instance.getString(Strings.SETTINGS)));
		assertTrue(App.screens.getCurrentScreen() instanceof TitledPage);
		App.screens.showScreen(start);
		tap(button("Havos"));
		assertTrue(App.screens.getCurrentScreen() instanceof PublisherMenu);
		paint();
	}

	@Test
	void newGameButtonStartsAFreshGame()
	{
		tap(button(playLabel()));
		// Kept to check by identity that New game replaced the game state object.
		Object before = App.screens.getGameState();
		closeDialogs();
		tap(button(PlatformHost.instance.getString(Strings.NEW_GAME)));
		assertTrue(App.screens.getCurrentScreen() instanceof QuizGameView);
		assertNotNull(App.screens.getGameState());
		assertTrue(before != App.screens.getGameState());
	}

	@Test
	void packsLeadFromTheDifficultyTabsToALevelGame()
	{
		tap(button(PlatformHost.instance.getString(Strings.SHOP)));
		PackGrid grid = find(App.screens.getCurrentScreen(), PackGrid.class, g -> true);
		// Two pixels inside the grid's top-left corner hit the first pack.
		touch(grid.left + 2, grid.top + 2);
		assertTrue(App.screens.getCurrentScreen() instanceof QuestionScreen);
		paint();
		QuestionTreeView tree = find(App.screens.getCurrentScreen(), QuestionTreeView.class, t -> true);
		// The first group's row opens it; the row under it is its first level.
		touch(tree.left + tree.width / 2, tree.top + tree.getFullSlotHeight() / 2);
		// The middle of the second slot: with a 60-pixel slot the two touches land at top + 30 and
		// top + 90.
		touch(tree.left + tree.width / 2, tree.top + tree.getFullSlotHeight() * 3 / 2);
		assertTrue(App.screens.getCurrentScreen() instanceof QuizGameView);
		// The level's game opened from the course's shipped pack: no message that it could not.
		String failed = PlatformHost.instance.getString(Strings.GAME_RECOVERY_FAILED);
		// find throws AssertionError when nothing matches, so this asserts that no dialog shows
		// the failure text.
		assertThrows(AssertionError.class, () -> find(field(App.screens, "dialogs"), TextBlock.class, b -> failed.equals(field(b, "text"))));
	}

	@Test
	void sideMenuOffersNewNextAndLoadGame()
	{
		App.screens.showScreen(App.screens.getMainView());
		closeDialogs();
		App.screens.onKey(Key.MENU);
		// The side menu is found in the screen manager's private list of popups.
		menus.ButtonMenu menu = find(field(App.screens, "popups"), menus.ButtonMenu.class, m -> true);
		for (int id : new int[] {Strings.NEXT_GAME, Strings.PLAY_NEXT_LEVEL})
		{
			String text = PlatformHost.instance.getString(id);
			assertNotNull(find(menu, Button.class, b -> text.equals(b.getText())), text);
		}
		String load = PlatformHost.instance.getString(Strings.LOAD_GAME);
		tap(find(menu, Button.class, b -> load.equals(b.getText())));
		assertTrue(App.screens.getCurrentScreen() instanceof LoadGamePage);
		paint();
	}

	@Test
	void menuKeyOpensTheGameMenuAndBackReturns()
	{
		// onKey returns true when a screen handled the key.
		assertTrue(App.screens.onKey(Key.MENU));
		assertTrue(App.screens.getCurrentScreen() instanceof TitledPage);
		assertTrue(App.screens.onKey(Key.BACK));
		assertEquals(start, App.screens.getCurrentScreen());
	}

	@Test
	void mainMenuHighScoresButtonOpensTheScoresView()
	{
		App.screens.showScreen(App.screens.getMainView());
		closeDialogs();
		// The header bar's menu button, at its right end.
		touch(475, 10);
		for (int id : new int[] {Strings.NEXT_GAME, Strings.PLAY_NEXT_LEVEL, Strings.PACKS, Strings.MORE, Strings.SUPPORTER})
		{
			String text = PlatformHost.instance.getString(id);
			// Only visible buttons count, so a hidden button with the same text does not pass.
			assertNotNull(find(App.screens.getActiveDialog(), Button.class, b -> b.isVisible() && text.equals(b.getText())), text);
		}
		String label = PlatformHost.instance.getString(Strings.HIGH_SCORES);
		tap(find(App.screens.getActiveDialog(), Button.class, b -> label.equals(b.getText())));
		assertTrue(((TitledPage) App.screens.getCurrentScreen()).getContent() instanceof ScoresView);
	}

	static String playLabel()
	{
		return PlatformHost.instance.getString(AppState.getCourse().hasSavedGame ? Strings.RESUME : Strings.PLAY);
	}

	static BufferedImage paint()
	{
		// The image matches the screen manager's size, and the Graphics2D is disposed once
		// painting is done.
		BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		App.screens.paint(new Graphics(g));
		g.dispose();
		return image;
	}

	static Button button(String text)
	{
		// Only a visible button of the current screen with exactly this text matches; none raises
		// AssertionError from find.
		return find(App.screens.getCurrentScreen(), Button.class, b -> b.isVisible() && text.equals(b.getText()));
	}

	static void tap(Component c)
	{
		// Taps the component's centre.
		touch(c.left + c.width / 2, c.top + c.height / 2);
	}

	static void touch(int x, int y)
	{
		// A DOWN and an UP at the same point make one tap.
		App.screens.onTouch(new TouchEvent(TouchEvent.DOWN, x, y));
		App.screens.onTouch(new TouchEvent(TouchEvent.UP, x, y));
	}

	/** BACK closes what is open over the screen, e.g. the game view's bonus dialog. */
	static void closeDialogs()
	{
		// Presses BACK while the screen manager is busy, at most 10 times, so a dialog that BACK
		// cannot close cannot hang the test.
		for (int i = 0; i < 10 && App.screens.isBusy(); i++)
			App.screens.onKey(Key.BACK);
	}

	static Object field(Object o, String name)
	{
		try
		{
			// getDeclaredField looks only in the object's own class, so a field declared in a
			// superclass fails here as an AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The first object of the type under root, following every list of children or popups. */
	static <T> T find(Object root, Class<T> type, Predicate<T> test)
	{
		// A queue taken from the front makes the search breadth-first, so the match closest to the
		// root is returned.
		ArrayList<Object> todo = new ArrayList<>(List.of(root));
		IdentityHashMap<Object, Object> seen = new IdentityHashMap<>();
		while (!todo.isEmpty())
		{
			Object o = todo.remove(0);
			// The identity map visits each object once, which stops cycles, and equal but distinct
			// objects are still each visited.
			if (o == null || seen.put(o, o) != null)
				continue;
			if (type.isInstance(o) && test.test(type.cast(o)))
				return type.cast(o);
			// A list passed as the root, such as the dialog list, has its elements queued.
			if (o instanceof List)
				todo.addAll((List<?>) o);
			// Walks the fields of every class up the hierarchy, following only fields typed as
			// List or Component.
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (List.class.isAssignableFrom(f.getType()) || Component.class.isAssignableFrom(f.getType()))
					{
						// Fields that cannot be read are skipped.
						try
						{
							f.setAccessible(true);
							Object v = f.get(o);
							// The parent field is not followed, so the search only goes down from
							// the root.
							if (v instanceof List)
								todo.addAll((List<?>) v);
							else if (v != null && f.getName().equals("parent") == false)
								todo.add(v);
						}
						catch (ReflectiveOperationException | RuntimeException e)
						{
						}
					}
		}
		// Callers use this failure both to report a missing component and, with assertThrows, to
		// assert absence.
		throw new AssertionError("no " + type.getSimpleName());
	}
}
