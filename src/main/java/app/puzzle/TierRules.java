/*
 * Keeps the player's tier in static state and scales costs and counts by it. initTier sets
 * currentTier from a forced value, a new assignment or the stored preference, and
 * applyTierCompatibility may later replace it. scaleCost and scaleCount use currentTier as an
 * index into a 14-entry level table to pick a factor index, multiply by the matching factor, and
 * round up. currentTier must therefore stay between 0 and 13 when either method runs.
 */
package app.puzzle;

import app.language.AppState;
import app.settings.GameSettings;
import java.util.Random;
import app.platform.PlatformHost;

public abstract class TierRules {
    
    private static final int[] levelTable1 = {1, 1, 2, 3, 1, 1, 2, 1, 2, 2, 3, 3, 3, 4};
    
    private static final int[] levelTable2 = {1, 1, 1, 1, 2, 3, 1, 1, 2, 2, 2, 2, 2, 2};
    
    private static final int[] levelTable3 = {1, 1, 1, 1, 1, 1, 2, 3, 1, 2, 2, 2, 3, 2};
    
    private static int forcedTier = 0;
    
    public static int currentTier = 0;
    
    public static double[] timeFactors = {1, 1, 1.5, 2, 2.5}; 
    
    public static double[] scoreFactors = {1, 1, 0.6, 0.3};
    
    public static double[] costFactors = {1, 1, 1.25, 1.5};
    
    public static double[] bonusFactors = {1, 1, 2, 3};
    
    private static final int[] tenLevelStepsFast = {0, 1, 1, 2, 3, 3, 4, 5, 6, 7};
    
    private static final int[] tenLevelStepsSlow = {0, 1, 1, 1, 2, 2, 3, 3, 4, 5};
    
    private static final int[] sixLevelStepsFast = {0, 1, 1, 2, 3, 4};
    
    private static final int[] sixLevelStepsSlow = {0, 1, 1, 1, 2, 3};
    
    private static final int[] sixLevelStepsMild = {0, 1, 1, 2, 2, 3};
    
    private static final int[] sixLevelStepsSteep = {0, 1, 2, 2, 3, 4};
       
    /**
     * Example: currentTier 7 gives levelTable3[7] = 3, so the factor is 1.5, and a cost of 10
     * becomes ceil(15.0) = 15.
     */
    public static final int scaleCost(int originalCost){
        int factorIndex = levelTable3[currentTier];
        return (int) Math.ceil(originalCost * costFactors[factorIndex]);
    }
    
    public static final int scaleCount(int originalCount, int type){
        if(type == 103 || type == 104 || 
                type == 105){
            // these types are never scaled
            return originalCount;
        }
        // A factor index of 1 leaves the count unchanged. For example, currentTier 5 gives
        // levelTable2[5] = 3, so the factor is 0.3, and a count of 2 becomes ceil(0.6) = 1.
        int factorIndex = levelTable2[currentTier];
        if(factorIndex == 1){
            return originalCount;
        } else {
            int result = (int) Math.ceil( (originalCount) * scoreFactors[factorIndex]);
            // Keeps a scaled count from reaching 0, so an original count of 0 still comes out as
            // 1.
            if(result == 0){
                result = 1;
            }
            return result;
        }
    }
    
    // a forced tier wins; otherwise a current tier above 1 is replaced by the new one
    public static void applyTierCompatibility(GameSettings preferences, int newTier){
        if(forcedTier > 0){
            currentTier = forcedTier;
            return;
        }
        // Tiers 0 and 1 are kept; a higher tier is replaced, saved to preferences and reported to
        // analytics.
        if(currentTier > 1){
            System.out.println("T IMCOMPATIBILITY, SWAPPING FROM " + currentTier +  " to " + newTier);
            currentTier = newTier;
            preferences.setPlayerReit(currentTier);
            PlatformHost.instance.getAnalytics().setUserProperty("tier", Integer.toString(currentTier));
        }
    }
    
    public static void initTier(GameSettings preferences, boolean newAccount){
        if(forcedTier > 0){
            currentTier = forcedTier;
        } else if(newAccount){
            // With appId 31 a new account gets a random tier from 1 to 10.
            if(AppState.getInstance().appId == 31){
                currentTier = new Random().nextInt(10) + 1;
            } else {
                int rand = new Random().nextInt(4);
                if(rand < 2){
                    currentTier = 11;
                } else {
                    currentTier = 10 + rand;
                }
                currentTier = 13;
            }
            // Saving the tier means later launches take the existing-user branch and read it back.
            preferences.setPlayerReit(currentTier);
            System.out.println("NEW USER, GENERATED T: " + currentTier);
        } else {
            currentTier = preferences.getPlayerReit();
            // When tiers are disabled, a stored non-zero tier is cleared to 0 and saved, so
            // scaling uses index 0.
            if(!AppState.tiersEnabled && currentTier != 0){
                currentTier = 0;
                preferences.setPlayerReit(0);
            }
            System.out.println("EXISTING USER, USING T: " + currentTier);
        }
        // Runs on every branch, including a forced tier, so analytics receives the final value.
        PlatformHost.instance.getAnalytics().setUserProperty("tier", Integer.toString(currentTier));
    }
}
