/*
 * Checks how the tier is chosen, stored through QuizSettings, replaced by the server's value and
 * cleared when tiers are off, and how it scales costs and reward counts. The tier and the
 * tiers-enabled flag are static, so they are restored after each test.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.language.AppState;
import app.loadgame.QuizSettings;
import app.platform.PlatformHost;

class TierRulesTest {

	@AfterEach
	void resetTier() {
		TierRules.currentTier = 0;
		AppState.tiersEnabled = true;
	}

	@Test
	void theTierIsChosenStoredSwappedByTheServerAndResetWhenTiersAreOff(@TempDir File data) {
		System.setProperty("wordquiz.data", data.getPath());
		PlatformHost.create();
		QuizSettings settings = new QuizSettings();

		// The first pick gives tier 13; a second call on fresh settings with false yields 13
		// again, so the choice is read back from storage rather than picked anew.
		TierRules.initTier(settings, true);
		assertEquals(13, TierRules.currentTier);
		TierRules.currentTier = 0;
		TierRules.initTier(new QuizSettings(), false);
		assertEquals(13, TierRules.currentTier);

		TierRules.applyTierCompatibility(settings, 4);
		// Read through a new QuizSettings, which shows the server's tier 4 was written to
		// preferences, not just kept in memory.
		assertEquals(4, new QuizSettings().getPlayerReit());

		AppState.tiersEnabled = false;
		// With tiers disabled, both the live tier and the stored value drop to 0.
		TierRules.initTier(settings, false);
		assertEquals(0, TierRules.currentTier);
		assertEquals(0, new QuizSettings().getPlayerReit());
	}

	@Test
	void costsRiseAndRewardsFallWithTheTier() {
		TierRules.currentTier = 0;
		// Tier 0 leaves both values as they are.
		assertEquals(10, TierRules.scaleCost(10));
		assertEquals(5, TierRules.scaleCount(5, 1));

		TierRules.currentTier = 9;
		// At tier 9, a cost of 7 rises to 9 and a count of 5 falls to 3; at tier 7, a cost of 10
		// rises to 15.
		assertEquals(9, TierRules.scaleCost(7));
		assertEquals(3, TierRules.scaleCount(5, 1));

		TierRules.currentTier = 7;
		assertEquals(15, TierRules.scaleCost(10));
	}

	@Test
	void exemptRewardsStayAndAScaledRewardIsNeverZero() {
		TierRules.currentTier = 5;
		// Reward kinds 103, 104 and 105 are not scaled, while kind 1 at tier 5 turns 5 into 2.
		assertEquals(5, TierRules.scaleCount(5, 103));
		assertEquals(5, TierRules.scaleCount(5, 104));
		assertEquals(5, TierRules.scaleCount(5, 105));
		assertEquals(2, TierRules.scaleCount(5, 1));
		// Even a base count of 0 comes out as 1 once scaled.
		assertEquals(1, TierRules.scaleCount(0, 1));
	}
}
