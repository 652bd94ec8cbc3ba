/*
 * Checks the screen manager App.screens through a fresh 480 x 800 window from TestWindow: touch
 * routing to a button listener and the painted pixels, the BACK history with titled pages and
 * messages, and confirmation dialogs. Each test opens its own manager, and a new unsized one is
 * left behind at the end.
 */
package app.game.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.graphics.Graphics;
import app.graphics.TouchEvent;
import app.platform.Colors;
import app.widgets.Spacer;
import graphics.Key;
import widgets.Button;
import widgets.ClickListener;

class AppTest
{
	@AfterAll
	static void closeWindow()
	{
		TestWindow.close();
	}

	@BeforeEach
	void setUp() throws Exception
	{
		// A new manager for each test, so screen history and open dialogs never carry over from
		// one test to the next.
		TestWindow.open();
	}

	@Test
	void aTapFromTheWindowReachesTheButtonsListener()
	{
		Screen screen = new Screen("Tap");
		screen.initLayout();
		AtomicInteger clicks = new AtomicInteger();
		Button button = new Button(screen, "base/none.png", (ClickListener) e -> clicks.incrementAndGet());
		button.setBackground(Colors.GAIN);
		screen.mainLayer.add(new Spacer(screen), 1, 1);
		screen.mainLayer.add(button, 100, 2);
		App.screens.showScreen(screen);

		// The spacer added first takes the space above, which pushes the button to y 700 on the
		// 800-pixel screen, and it is then tapped at 750.
		assertEquals(700, button.top);
		TestWindow.tap(240, 750);
		assertEquals(1, clicks.get());
		TestWindow.tap(240, 300);
		// A press on the button released 650 pixels above it must not count as a click, and
		// neither must the earlier tap beside it.
		App.screens.onTouch(new TouchEvent(TouchEvent.DOWN, 240, 750));
		App.screens.onTouch(new TouchEvent(TouchEvent.UP, 240, 100));
		assertEquals(1, clicks.get(), "only a press and a release on the button click it");

		BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB);
		App.screens.paint(new Graphics(image.createGraphics()));
		// The bottom-left pixel shows the button's background and the top-left pixel the screen's.
		assertEquals(Colors.GAIN.argb, image.getRGB(5, 795));
		assertEquals(Colors.BACKGROUND.argb, image.getRGB(5, 5));
	}

	@Test
	void backReturnsToThePreviousScreen()
	{
		Screen first = new Screen("First");
		Screen second = new Screen("Second");
		App.screens.showScreen(first);
		App.screens.showScreen(second);
		assertTrue(App.screens.onKey(Key.BACK));
		assertSame(first, App.screens.getCurrentScreen());
		assertFalse(App.screens.onKey(Key.BACK), "nothing before the first screen");

		// A page goes back along its back link; a message is closed before that.
		App.screens.showScreen(second);
		// The page links back to first, so leaving it cuts the history back to first even though
		// second was shown before it.
		TitledPage page = new TitledPage("Page", first);
		App.screens.showScreen(page);
		App.screens.showText("hello");
		assertTrue(App.screens.isBusy());
		App.screens.onKey(Key.BACK);
		assertSame(page, App.screens.getCurrentScreen());
		assertFalse(App.screens.isBusy());
		App.screens.onKey(Key.BACK);
		assertSame(first, App.screens.getCurrentScreen());
		App.screens.showScreen(second);
		App.screens.onKey(Key.BACK);
		assertSame(first, App.screens.getCurrentScreen(), "the history was cut back to the page's target");
	}

	@Test
	void aConfirmationReportsTheButtonPressed()
	{
		App.screens.showScreen(new Screen("Ask"));
		AtomicInteger yes = new AtomicInteger();
		App.screens.showConfirm(3, index -> yes.incrementAndGet());
		App.screens.onKey(Key.BACK);
		assertEquals(0, yes.get(), "BACK cancels");
		// The listener adds index + 1, so a count of 1 proves that the pressed button reported
		// index 0.
		App.screens.showConfirm(3, index -> yes.addAndGet(index + 1));
		// The OK button is the left one of the bottom row of the centred dialog.
		BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB);
		App.screens.paint(new Graphics(image.createGraphics()));
		int y = 799;
		// Scans upward at x 100 from the bottom edge to the first pixel in the default colour. The
		// tap lands two pixels above it, inside the dialog's left button.
		while (y > 0 && image.getRGB(100, y) != Colors.DEFAULT.argb)
			--y;
		TestWindow.tap(100, y - 2);
		assertEquals(1, yes.get());
		assertFalse(App.screens.isBusy());
	}
}
