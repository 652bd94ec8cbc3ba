/*
 * Wires the account, purchase manager and wallet to a proxy GameService that records every message
 * sent, and feeds them hand-made server replies. The tests check what is saved, what is sent, and
 * what is sent again until the server acks it. The three singletons share one QuizSettings and one
 * recorded list.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.event.EcommerceEvent;
import app.game.view.App;
import app.gamestorage.GameStorageManager;
import app.loadgame.QuizGameView;
import app.loadgame.QuizSettings;
import app.platform.PlatformHost;
import app.storage.DictionaryLoader;
import messaging.Message;
import store.Product;
import store.ProductsOwnedMessage;

/** The wallet, the account and the purchases share one server, as the game view joins them. */
class WalletTest {
	/**
	 * Every message the proxy's send receives; tests clear it before the step they check.
	 */
	private static final ArrayList<Message> sent = new ArrayList<Message>();
	private static Wallet wallet;

	/** Other tests start the program with their own wallet, account and screens. */
	@AfterAll
	static void stop() throws Exception {
		// Clears each singleton's private static instance field by reflection, so later test
		// classes can initialize their own.
		for (Class<?> type : new Class<?>[] {Account.class, Wallet.class, PurchaseManager.class}) {
			Field f = type.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		App.screens = new App();
	}

	@BeforeAll
	static void start(@TempDir File data) {
		System.setProperty("wordquiz.data", data.getPath());
		PlatformHost.create();
		DictionaryLoader.start(null);
		GameService server = (GameService) Proxy.newProxyInstance(GameService.class.getClassLoader(),
				new Class[] {GameService.class}, (proxy, method, args) -> {
					if (method.getName().equals("send")) {
						sent.add((Message) args[0]);
						return true;
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		QuizSettings settings = new QuizSettings();
		// All three share the same settings and the same proxy, so a message from any of them
		// lands in sent.
		Account.initialize(settings, server);
		PurchaseManager.initialize(settings, server);
		Wallet.initialize(settings, server);
		wallet = Wallet.getInstance();
		wallet.openPack(null);
		App.screens.setMainView(new QuizGameView("AA", settings));
		// Loads the AA pack list, whose items the purchase tests unlock.
		QuizPack.getPack("AA").setItems(new GameStorageManager().getPacks("AA", "AA"));
	}

	private static ArrayList<String> sentCredits() {
		ArrayList<String> credits = new ArrayList<String>();
		for (Message m : sent) {
			// Casts every recorded message, so this works only while all sent messages are
			// EcommerceEvent; kind 3 marks a credit, listed as item and signed amount.
			EcommerceEvent e = (EcommerceEvent) m;
			if (e.getKind() == 3) {
				credits.add(e.getItem() + " " + e.getAmount());
			}
		}
		return credits;
	}

	private static EcommerceEvent reply(int kind, int amount, String item, int balance) {
		// Builds a kind/amount/item reply carrying the server balance the wallet reacts to.
		EcommerceEvent reply = new EcommerceEvent(0, kind, amount, item);
		reply.setBalance(balance);
		return reply;
	}

	@Test
	void earningAndSpendingAreSavedAndRecordedUntilTheServerAcksThem() {
		int start = wallet.getBalance();
		sent.clear();
		wallet.earn(40, true, "S_BONUS", null, true, null);
		wallet.spend(15, true, "HINT", null, false);

		// The saved balance is read through a fresh QuizSettings: +40 earned and -15 spent gives
		// start + 25.
		assertEquals(start + 25, new QuizSettings().getSavedLayoutScale());
		assertEquals("[S_BONUS 40, HINT -15]", sentCredits().toString());

		// Acks only the S_BONUS credit; reset(false) then resends what is still unacked, which
		// leaves just HINT.
		wallet.onEvent(reply(3, 40, "S_BONUS", 0));
		sent.clear();
		wallet.reset(false);
		assertEquals("[HINT -15]", sentCredits().toString());
	}

	@Test
	void theServerBalanceOverwritesOrIsAdoptedOnlyWhenHigher() {
		// Kind 6 overwrites the balance; kind 1 is adopted only when it is higher, so 450 is
		// ignored and 600 is taken.
		wallet.onEvent(reply(6, 0, null, 500));
		assertEquals(500, wallet.getBalance());
		wallet.onEvent(reply(1, 0, null, 450));
		assertEquals(500, wallet.getBalance());
		wallet.onEvent(reply(1, 0, null, 600));
		assertEquals(600, wallet.getBalance());

		wallet.setSkipSync(true);
		// With skip-sync on, even a higher balance of 700 is ignored.
		wallet.onEvent(reply(1, 0, null, 700));
		assertEquals(600, wallet.getBalance());
		EcommerceEvent failed = reply(6, 0, null, 5);
		// Result 1 marks the reply as failed, so its balance of 5 is not saved and 600 stays.
		failed.setResult(1);
		wallet.onEvent(failed);
		assertEquals(600, new QuizSettings().getSavedLayoutScale());
	}

	@Test
	void aCoinPurchaseUnlocksItsPackAndIsSentAgainUntilAcked() {
		QuizPack packs = QuizPack.getPack("AA");
		int before = wallet.getBalance();
		sent.clear();
		// The product is id 3000003 in AA with a coin cost of 200, which is taken from the balance
		// at once.
		PurchaseManager.getInstance().recordPurchase(new Product(3000003, "AA", 200, 600), false, "AA");

		assertTrue(packs.getItemById(3000003).isSolved());
		assertEquals(before - 200, wallet.getBalance());
		assertEquals(3000003, ((EcommerceEvent) sent.get(0)).getProductId());

		sent.clear();
		// Unacked, the purchase goes out again as kind 4; the kind 4 ack carrying the product id
		// then empties the pending list.
		PurchaseManager.getInstance().resendUnacked(false);
		assertEquals(4, ((EcommerceEvent) sent.get(0)).getKind());
		EcommerceEvent ack = new EcommerceEvent(0, 4, 200, "PACK");
		ack.setProductId(3000003);
		PurchaseManager.getInstance().onEvent(ack);
		assertTrue(new QuizSettings().getTempChecksums().isEmpty());
	}

	@Test
	void ownedPackProductsFromTheServerUnlockTheirPacks() {
		ProductsOwnedMessage owned = new ProductsOwnedMessage(0);
		// 3000002 is a coin product in AA, and 1002000 is a premium product in UC, so one message
		// unlocks packs in two courses.
		owned.getOwnedProducts().add(Integer.valueOf(3000002));
		// In UC a product owned but not bought with coins is kept apart from the coin purchases.
		QuizPack uc = QuizPack.getPack("UC");
		uc.setItems(new GameStorageManager().getPacks("UC", "UC"));
		owned.getOwnedPremiumProducts().add(Integer.valueOf(1002000));
		PurchaseManager.getInstance().onEvent(owned);

		assertTrue(QuizPack.getPack("AA").getItemById(3000002).isSolved());
		// getListFor(false) holds products owned but not bought with coins.
		assertTrue(uc.getListFor(false).contains(uc.getItemById(1002000)));
	}
}
