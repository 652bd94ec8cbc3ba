/*
 * Tests the platform host started on a fresh temporary data folder: timers scheduled through it
 * run on the Swing event thread and stop once cancelled, and preferences written through its
 * settings can be read back from the same folder by a new reader. The folder is created and the
 * host started once for the class, so both tests share one host and one preference file.
 */
package app.platform;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.settings.PreferenceStore;

class PlatformHostTest
{
	static File data;

	@BeforeAll
	static void createPlatform() throws Exception
	{
		// The data path has to be set as a system property before create runs, which is why these
		// two steps come in this order.
		data = Files.createTempDirectory("h1-data").toFile();
		System.setProperty("wordquiz.data", data.getPath());
		PlatformHost.create();
	}

	@Test
	void timersFireOnTheEventThreadUntilCancelled() throws Exception
	{
		CountDownLatch once = new CountDownLatch(1);
		AtomicBoolean onEventThread = new AtomicBoolean();
		// The one-shot callback records whether it ran on the event dispatch thread; the latch is
		// counted down after that, so the check at the assertion sees the recorded value.
		PlatformHost.instance.schedule(() -> {
			onEventThread.set(SwingUtilities.isEventDispatchThread());
			once.countDown();
		}, 20, false);
		AtomicBoolean cancelledFired = new AtomicBoolean();
		// Cancelled at once, with a 50 ms delay; the 150 ms sleep later gives it more than enough
		// time to fire had the cancel failed.
		PlatformHost.instance.schedule(() -> cancelledFired.set(true), 50, false).cancel();
		CountDownLatch repeats = new CountDownLatch(3);
		// The repeating timer fires every 10 ms and must count the latch down three times before
		// the wait returns.
		TimerHandle repeat = PlatformHost.instance.scheduleRepeat(repeats::countDown, 10, true);

		assertTrue(once.await(5, TimeUnit.SECONDS));
		assertTrue(onEventThread.get());
		assertTrue(repeats.await(5, TimeUnit.SECONDS));
		repeat.cancel();
		Thread.sleep(150);
		assertFalse(cancelledFired.get());
	}

	@Test
	void preferencesAreReadBackAfterReopening()
	{
		PreferenceStore prefs = PlatformHost.instance.getSettings().getDefaultPreferences();
		prefs.putString("ui.country_code", "FR");
		prefs.putInt("numOfCols", 7);
		prefs.putBoolean("sound", true);
		prefs.flush();
		// Written after the flush, so the reopened reader must not see it.
		prefs.putLong("unflushed", 5L);

		// A separate PreferenceFiles on the same folder reads only what reached the file, not the
		// live store's memory.
		PreferenceStore reopened = new PreferenceFiles(data).getDefaultPreferences();
		assertEquals("FR", reopened.getString("ui.country_code", null));
		assertEquals(7, reopened.getInt("numOfCols", 0));
		assertTrue(reopened.getBoolean("sound", false));
		assertEquals(-1L, reopened.getLong("unflushed", -1L), "only flush writes the file");
	}
}
