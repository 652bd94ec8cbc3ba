package app.puzzle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.gamestorage.GameStorageManager;
import app.loadgame.QuizSettings;
import app.loadgame.StartScreen;
import app.platform.PlatformHost;
import app.platform.StateIcons;
import app.platform.Strings;
import app.storage.DictionaryLoader;
import graphics.Key;
import server.GameServer;
import store.Product;
import store.ReceiptMessage;
import widgets.TextBlock;

/** The program, as App.main starts it, against the game server stand-in. */
class GameServerTest
{
	private static final Class<?>[] SINGLETONS = { Account.class, Wallet.class, PurchaseManager.class };
	private static final Object[] before = new Object[SINGLETONS.length];
	private static GameServer server;
	private static GameService engine;
	private static QuizSettings settings;

	@BeforeAll
	static void start(@TempDir File data) throws Exception
	{
		for (int i = 0; i < SINGLETONS.length; i++)
			before[i] = instance(SINGLETONS[i], null);
		server = new GameServer(0, "2.0");
		System.setProperty("game.server", "127.0.0.1:" + server.getPort());
		System.setProperty("wordquiz.data", data.getPath());
		PlatformHost.create();
		DictionaryLoader.start(null);
		new QuizSettings().clearExtraChecksums();
		SwingUtilities.invokeAndWait(() -> StartScreen.open(480));
		engine = App.screens.getService();
		settings = new QuizSettings();
		QuizPack.getPack("AA").setItems(new GameStorageManager().getPacks("AA", "AA"));
		// The start's own login comes first, so that the test's logout closes its connection.
		await(() -> engine.isConnected() && Account.getInstance().getState() == 3);
		login();
	}

	@AfterAll
	static void stop() throws Exception
	{
		closeDialogs();
		engine.logout();
		server.close();
		System.clearProperty("game.server");
		for (int i = 0; i < SINGLETONS.length; i++)
			instance(SINGLETONS[i], before[i]);
	}

	/** Swaps the singleton's instance for value and returns the one it held. */
	private static Object instance(Class<?> type, Object value) throws ReflectiveOperationException
	{
		Field f = type.getDeclaredField("instance");
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	/** Waits (up to 10 s) until the condition holds on the event thread, where the replies arrive. */
	private static void await(BooleanSupplier condition) throws Exception
	{
		boolean[] holds = new boolean[1];
		for (long end = System.currentTimeMillis() + 10000; !holds[0]; Thread.sleep(20))
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
		}
	}

	private static void onEventThread(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	private static void closeDialogs() throws Exception
	{
		onEventThread(() -> {
			while (App.screens.isBusy())
				App.screens.onKey(Key.BACK);
		});
	}

	/** Closes the dialogs, then connects again and waits until the account is identified. */
	private static void login() throws Exception
	{
		closeDialogs();
		engine.logout();
		await(() -> !engine.isConnected());
		engine.reconnect();
		await(() -> engine.isConnected() && Account.getInstance().getState() == 3);
	}

	/** Every text shown under root: screens, pages and dialogs. */
	private static String texts(Object root)
	{
		StringBuilder all = new StringBuilder();
		ArrayList<Object> todo = new ArrayList<Object>(List.of(root));
		IdentityHashMap<Object, Object> seen = new IdentityHashMap<Object, Object>();
		while (!todo.isEmpty())
		{
			Object o = todo.remove(0);
			if (o == null || seen.put(o, o) != null || o.getClass().getName().startsWith("java"))
				continue;
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (!f.getType().isPrimitive() && !java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getName().equals("parent"))
					{
						f.setAccessible(true);
						Object v;
						try
						{
							v = f.get(o);
						}
						catch (IllegalAccessException e)
						{
							throw new AssertionError(e);
						}
						if (o instanceof TextBlock && f.getName().equals("text"))
							all.append(v).append('\n');
						else if (v instanceof List)
							todo.addAll((List<?>) v);
						else if (v instanceof widget.Component)
							todo.add(v);
					}
		}
		return all.toString();
	}

	@Test
	void theAccountRegistersLogsInWithItsStoredCredentialsAndShowsTheServersNotices() throws Exception
	{
		String primary = settings.getExtraChecksums1();
		int user = Account.getInstance().getUserId();
		assertNotNull(primary);
		assertTrue(user > 0);

		// An identified connection cannot register again: the status page shows the error.
		onEventThread(() -> {
			Account.getInstance().applyUpdate(App.screens.getCurrentScreen());
			Account.getInstance().sendRegistration();
		});
		String failed = PlatformHost.instance.getString(Strings.ERROR_REGISTER_FAILED);
		await(() -> texts(App.screens.getCurrentScreen()).contains(failed));

		engine.logout();
		await(() -> Account.getInstance().getState() == 2);
		assertEquals(StateIcons.OFFLINE, Account.getInstance().getStateIcon());
		assertTrue(Account.getInstance().isSyncing());

		// The next login uses the stored credentials; the server's 2.0 is seen for the first
		// time, so the new-pack notice shows instead of the update prompt.
		server.announce(7, "Rivers of Europe");
		settings.setNewVersionSeenTime(0);
		settings.setVersionHappyToSkip("");
		login();
		assertEquals(user, Account.getInstance().getUserId());
		assertEquals(primary, settings.getExtraChecksums1());
		assertTrue(settings.getUserMessagesViewed().contains(7));
		assertTrue(texts(App.screens).contains("Rivers of Europe"));

		// A day later the update prompt shows, with pack 1's name as its text.
		server.announce(1, "Version 2.0 is out");
		settings.setNewVersionSeenTime(System.currentTimeMillis() - 2 * 86400000L);
		login();
		await(() -> texts(App.screens).contains("Version 2.0 is out"));
	}

	/** The balance the server keeps, as a balance check (kind 6) brings it. */
	private static int serverBalance() throws Exception
	{
		onEventThread(() -> {
			Wallet.getInstance().setBalance(Integer.MIN_VALUE);
			Wallet.getInstance().logBalance(true);
		});
		await(() -> Wallet.getInstance().getBalance() != Integer.MIN_VALUE);
		return Wallet.getInstance().getBalance();
	}

	@Test
	void coinsAndPurchasesAreRecordedOnTheServerAndResentUntilAcked() throws Exception
	{
		Wallet wallet = Wallet.getInstance();
		int start = serverBalance();
		onEventThread(() -> wallet.earn(40, true, "S_BONUS", null, true, null));
		await(() -> !settings.getReasons().contains("S_BONUS"));

		// Earned offline, the credit waits in the outbox and is sent again at the next login.
		engine.logout();
		await(() -> !engine.isConnected());
		onEventThread(() -> wallet.earn(15, true, "P_BONUS", null, true, null));
		assertTrue(settings.getReasons().contains("P_BONUS"));
		engine.reconnect();
		await(() -> !settings.getReasons().contains("P_BONUS"));

		// A coin purchase is acked, and at the next login the owned list unlocks its pack again.
		onEventThread(() -> PurchaseManager.getInstance().recordPurchase(new Product(3000003, "AA", 20, 60), false, "AA"));
		await(() -> settings.getTempChecksums().isEmpty());
		onEventThread(() -> QuizPack.getPack("AA").refresh());
		assertFalse(QuizPack.getPack("AA").getItemById(3000003).isSolved());
		login();
		await(() -> QuizPack.getPack("AA").getItemById(3000003).isSolved());

		assertEquals(start + 40 + 15 - 20, serverBalance());

		// A store receipt is valid once a credit has carried it.
		onEventThread(() -> wallet.earnWithDetails(100, "COINS", "GPA.1234", "store", "coins", null, 0L));
		ReceiptMessage receipt = new ReceiptMessage();
		receipt.setReceipt("GPA.1234");
		assertTrue(engine.send(receipt));
		await(() -> texts(App.screens).contains("Receipt GPA.1234: valid"));
	}

	@Test
	void aBadClueReportReachesTheServer() throws Exception
	{
		BadClueMessage report = new BadClueMessage("en", "GB", "1.0", "15x15", "P042", 3, 12, "OTTER", "River mammal");
		assertTrue(engine.send(report));
		await(() -> server.getReports().size() == 1);
		Map<String, String> filed = server.getReports().get(0);
		assertEquals("OTTER", filed.get("ANS"));
		assertEquals("River mammal", filed.get("CLU"));
		assertEquals("P042", filed.get("PC"));
	}
}
