/*
 * Loads pack lists for several course codes through GameStorageManager and checks prices,
 * countries, ownership, tier and premium pricing, and the tree of levelled packs. The tier and
 * premium flag are static state shared by all tests, so they are reset after each one.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.gamestorage.GameStorageManager;
import app.language.AppState;
import app.platform.PlatformHost;
import cards.PackEntry;

class QuizPackTest {

	@BeforeAll
	static void platform(@TempDir File data) {
		System.setProperty("wordquiz.data", data.getPath());
		PlatformHost.create();
		AppState.languageName = "English";
	}

	@AfterEach
	void resetTier() {
		// Static state: without this reset, a tier set in one test would change the prices in the
		// next.
		TierRules.currentTier = 0;
		AppState.getCourse().premium = false;
	}

	/** As the engine hands a course's pack list to the game view. */
	private static QuizPack load(String code) {
		QuizPack pack = QuizPack.getPack(code);
		// Uses the same code for both arguments, as the engine's course list gives it.
		pack.setItems(new GameStorageManager().getPacks(code, code));
		return pack;
	}

	@Test
	void aPackListIsReadWithItsPricesAndCountries() {
		QuizPack pack = load("UC");

		assertEquals(4, pack.getItems().size());
		PackEntry weekday = pack.getItemById(1002000);
		assertEquals(60, weekday.getCost());
		assertEquals("United Kingdom", weekday.getCountry());
		assertTrue(pack.getItemById(1001000).isBundled());
		assertFalse(weekday.isBundled());
		assertTrue(weekday.isRestricted("en", "GB", -1, 0));
	}

	@Test
	void quizPacksArePricedByTierTargetAndPremiumAndOwnedIdsAreMarked() {
		TierRules.currentTier = 7;
		QuizPack pack = QuizPack.getPack("QZ");
		// Marked as owned before the list is loaded, yet the item still shows as solved after
		// loading, so the mark outlives setItems.
		pack.markIds(new int[] {2000003}, true);
		pack = load("QZ");

		QuizPackCard capitals = (QuizPackCard) pack.getItemById(2000002);
		assertEquals(60, capitals.getCost());
		// At tier 7 the item costs 60 while the pack costs 40; with premium on, the pack cost
		// rises to 120.
		assertEquals(40, capitals.getPackCost());
		AppState.getCourse().premium = true;
		assertEquals(120, capitals.getPackCost());

		assertTrue(pack.getItemById(2000003).isSolved());
		assertFalse(capitals.isSolved());
		assertTrue(pack.getListFor(true).contains(pack.getItemById(2000003)));
		assertFalse(pack.isComplete());

		// Packs whose progress passed their targets are both solved, whichever is compared first.
		QuizPackCard general = (QuizPackCard) pack.getItemById(2000001);
		general.entries[0].current = capitals.entries[0].current = 99;
		// The compare has to be antisymmetric: when both packs are at 99, swapping the operands
		// must flip the sign.
		assertEquals(-Integer.signum(capitals.compareTo(general)), Integer.signum(general.compareTo(capitals)));
	}

	@Test
	void levelledPacksFormATreeOfTopPacksGroupsAndLevels() {
		QuizPack pack = load("WC");
		pack.update(AppState.languageName);

		ArrayList tops = PackLevel.levelsOf(pack);
		assertEquals(4, tops.size());
		PackLevel fruit = null;
		for (Object top : tops) {
			if (((PackLevel) top).getName().equals("Picture")) {
				fruit = (PackLevel) top;
			}
		}
		// The first child of the Picture top pack is a group of three levels, and each level's
		// grandparent is the top pack.
		PackLevel group = (PackLevel) fruit.getChildren().get(0);
		assertEquals(3, group.getChildren().size());
		PackLevel second = (PackLevel) group.getChildren().get(1);
		assertEquals(2, second.getSizeIndex());
		assertSame(fruit, second.getParent().getParent());
		assertEquals(1, fruit.getCard().getDifficulty());

		// An id inside a pack's range resolves to that pack: 4002123 gives the pack with id
		// 4002000.
		assertSame(pack.getItemById(4002000), pack.getItemAt(4002123));
		// No level is stored past the list's last pack.
		assertNull(pack.getItemAt(4009001));
	}
}
