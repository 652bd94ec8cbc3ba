/*
 * Taps the supporter toggle and follows the purchase until the store answers. While the answer is
 * pending the panel is busy and the toggle is checked, and BACK leaves the supporter screen
 * showing. A secondary event loop then keeps the event thread dispatching while a timer polls the
 * panel every 100 ms, for up to 10 s. When the answer comes, the toggle is unchecked and a dialog
 * shows the OFFER_UNAVAILABLE text.
 */
package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.platform.TimerHandle;
import app.widgets.ToggleButton;
import graphics.Key;
import widgets.TextBlock;

/** The supporter toggle buys through the billing stand-in, which answers unpaid. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class SupporterScreenTest
{
	@TempDir
	static Path data;

	@AfterAll
	static void stopProgram() throws ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
	}

	@Test
	void toggleStaysPendingThenShowsTheUnpaidAnswer()
	{
		StartScreen start = StartScreenTest.open(data, "UC");
		// BACK closes whatever dialogs the start opened before the supporter screen is shown.
		StartScreenTest.closeDialogs();
		SupporterScreen.show(start);
		SupporterPanel panel = (SupporterPanel) SupporterScreen.getInstance().getContent();
		ToggleButton toggle = StartScreenTest.find(panel, ToggleButton.class, t -> true);
		StartScreenTest.tap(toggle);
		assertTrue(panel.isBusy() && toggle.isChecked());
		App.screens.onKey(Key.BACK);
		// BACK while the purchase is pending leaves the supporter screen current.
		assertEquals(SupporterScreen.getInstance(), App.screens.getCurrentScreen());

		// The store answers a moment later; the event thread runs on meanwhile.
		SecondaryLoop wait = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		long end = System.currentTimeMillis() + 10000;
		TimerHandle poll = PlatformHost.instance.scheduleRepeat(() -> {
			if (!panel.isBusy() || System.currentTimeMillis() > end)
				wait.exit();
		}, 100, false);
		// enter() blocks this method but keeps dispatching events, so the store's answer and the
		// polling timer can run; the timer's exit() returns here.
		wait.enter();
		poll.cancel();
		// If the deadline passed without an answer, the panel is still busy and this fails.
		assertFalse(panel.isBusy() || toggle.isChecked());
		String unpaid = PlatformHost.instance.getString(Strings.OFFER_UNAVAILABLE);
		// find throws when no dialog text block has this text, so the call itself is the check.
		StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), TextBlock.class, b -> unpaid.equals(StartScreenTest.field(b, "text")));
	}
}
