package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.game.view.BaseGameView;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.platform.TimerCallback;
import app.puzzle.Wallet;
import widgets.Button;
import widgets.Toggle;

/** The 24-hour bonus, the not-enough-coins and stats dialogs, the daily reward, and the header's coin counter. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class CoinDialogsTest
{
	@TempDir
	static Path data;

	@AfterAll
	static void stopProgram() throws ReflectiveOperationException
	{
		StartScreenTest.stopProgram();
	}

	@Test
	void bonusHintStatsAndDailyRewardDialogs() throws ReflectiveOperationException
	{
		// The dialogs are static, built once by the first view; this program builds its own.
		for (String name : new String[] {"bonusDialog", "videoAdDialog"})
		{
			java.lang.reflect.Field f = BaseGameView.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		WhatsNewDialog.setShown(true);
		StartScreenTest.open(data, "UC");
		BaseGameView view = (BaseGameView) App.screens.getMainView();
		App.screens.showScreen(view);

		// The first show grants the 24-hour bonus.
		int balance = Wallet.getInstance().getBalance();
		tap(Strings.OK);
		assertTrue(Wallet.getInstance().getBalance() > balance);
		assertFalse(App.screens.isBusy());
		// The header's coin counter shows the balance and the bonus beside its icon.
		java.util.List<String> texts = PackLevelsTest.painted();
		assertTrue(texts.contains(Wallet.getInstance().formatBalance()) && texts.contains("+" + (Wallet.getInstance().getBalance() - balance)), texts.toString());
		Toggle counter = StartScreenTest.find(view, Toggle.class, t -> t.width > t.height);

		// Short of coins: the prompt, then the offers, then the stats dialog.
		assertFalse(view.hasEnoughCoins(1000000, false, false));
		tap(Strings.GET_COINS);
		button(BaseGameView.getBuyCoinsLabel());
		button(BaseGameView.getEarnCoinsLabel());
		tap(Strings.GET_COINS);
		button(PlatformHost.instance.getString(Strings.LOAD_GAME));
		StartScreenTest.closeDialogs();

		// The daily reward once its timer fires; the store stand-in has no ad, so OK only.
		java.lang.reflect.Field timer = BaseGameView.class.getDeclaredField("dailyTimer");
		timer.setAccessible(true);
		balance = Wallet.getInstance().getBalance();
		((TimerCallback) timer.get(view)).onTimerFired();
		StartScreenTest.paint();
		tap(Strings.OK);
		assertTrue(Wallet.getInstance().getBalance() > balance);
		assertEquals(null, timer.get(view));

		// A tap on the counter opens the coins page.
		StartScreenTest.tap(counter);
		assertTrue(App.screens.getCurrentScreen() instanceof CounterModel);
	}

	static Button button(String text)
	{
		return StartScreenTest.find(StartScreenTest.field(App.screens, "dialogs"), Button.class, b -> b.isVisible() && text.equals(b.getText()));
	}

	static void tap(int label)
	{
		StartScreenTest.tap(button(PlatformHost.instance.getString(label)));
	}
}
