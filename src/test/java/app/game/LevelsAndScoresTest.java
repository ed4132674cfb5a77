/*
 * Brings up the game through the Game test helper before each test and stops it after. The tests
 * cover level order and lookup in LevelManager, and saving and reloading the level in play through
 * ProgressManager. They also cover ScoreManager's range rules and mistake reductions, and power-up
 * pricing in PowerUpManager. That pricing draws on UserManager coins, free items and the
 * unlimited-coins flag.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.game.PowerUpManager.PowerUpType;
import app.game2.GameController;
import app.puzzle.LevelInfo;
import app.puzzle.SavedProgress;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class LevelsAndScoresTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Game game;

    @Before
    public void setUp() throws Exception {
        // A new Game each time, so managers and the user's coins start afresh.
        game = new Game(app);
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void levelsComeInTheirConfiguredOrderAndAreFoundByIdNextLastAndFirst() throws Exception {
        JSONArray puzzles = GameController.getInstance().getAdSettings().puzzles;
        JSONArray shuffled = new JSONArray();
        // Puzzles are passed out of order (3, 0, 4, 2, 1); the first level is still id "0",
        // followed by "1", so the order does not follow the array given.
        for (int i : new int[] {3, 0, 4, 2, 1}) shuffled.put(puzzles.get(i));
        LevelManager.loadLevels(shuffled);

        LevelInfo first = LevelManager.getFirstLevel();
        assertEquals("0", first.id);
        assertEquals("Albert Einstein", first.primary);
        assertEquals(Arrays.asList("Marie Curie", "Isaac Newton", "Ada Lovelace"), first.tokens);
        assertEquals("1", LevelManager.nextLevel(first).id);
        LevelInfo third = LevelManager.findLevelById("2");
        assertEquals("Isaac Newton", third.primary);
        assertFalse(LevelManager.isLastLevel(third));
        LevelInfo last = LevelManager.findLevelById("4");
        assertTrue(LevelManager.isLastLevel(last));
        assertNull(LevelManager.nextLevel(last));
        // An unknown id gives null rather than an exception.
        assertNull(LevelManager.findLevelById("9"));
    }

    @Test
    public void levelInPlayIsSavedRestoredAfterARestartAndCleared() throws Exception {
        ProgressManager.save(new SavedProgress("3", 22.5f, 80f));
        Field instance = ProgressManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field progress = ProgressManager.class.getDeclaredField("progress");
        progress.setAccessible(true);
        // Nulls the singleton's in-memory progress by reflection, so load below has to read the
        // saved copy, as after a restart.
        progress.set(instance.get(null), null);

        ProgressManager.load();
        SavedProgress restored = ProgressManager.getProgress();
        assertEquals("3", restored.id);
        assertEquals(22.5f, restored.pixelation, 0f);
        assertEquals(80f, restored.elapsed, 0f);

        ProgressManager.clear();
        ProgressManager.load();
        assertFalse(ProgressManager.hasProgress());
    }

    @Test
    public void scoreRewardsFollowTheRangesAndMistakesReduceTheScore() {
        // Values by range: 0 gives 5, 50 gives 10, 100 gives 20, and 151, above the last range,
        // gives 0.
        assertEquals(5, ScoreManager.getRuleValue(0));
        assertEquals(10, ScoreManager.getRuleValue(50));
        assertEquals(20, ScoreManager.getRuleValue(100));
        assertEquals(0, ScoreManager.getRuleValue(151));
        // first attempt: per-mistake 0.25 plus initial 0.1
        assertEquals(35, ScoreManager.computeReducedScore(1, 100));
        // With 2 the expected share is 25 percent of 100. For 9 that share is 2.25, yet 3 is
        // expected, so the result rounds up.
        assertEquals(25, ScoreManager.computeReducedScore(2, 100));
        assertEquals(3, ScoreManager.computeReducedScore(2, 9));

        ScoreManager.addScore(30);
        ScoreManager.addScore(15);
        assertEquals(45, ScoreManager.getScore());
        // Adding score also raises the user's total score by the same 45.
        assertEquals(45, UserManager.getInstance().getTotalScore());
    }

    @Test
    public void powerUpsArePaidInCoinsOrFreeAtHalfBombPriceAfterAMistakeAndRefusedWithoutFunds() {
        PowerUpManager powerUps = PowerUpManager.getInstance();
        UserManager user = UserManager.getInstance();
        user.addCoins(100);

        // The bomb costs 60, the same powerUpBombPrice the bundled config holds, and magnify costs
        // 90.
        assertEquals(60, powerUps.getPrice(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB));
        assertEquals(90, powerUps.getPrice(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY));
        powerUps.use(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB);
        // 100 - 60 leaves 40 coins.
        assertEquals(40, user.getCoinCount());
        // At 40 coins canUseBomb(1) holds; after the reset below, at 10 coins, it no longer does.
        assertTrue(powerUps.canUseBomb(1));

        assertFalse(powerUps.canUse(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY));
        // Magnify at 90 with 40 coins is refused, and no coins are taken.
        powerUps.use(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY);
        assertEquals(40, user.getCoinCount());

        powerUps.setHalfPrice(true);
        // Half price halves only the bomb, 60 to 30, while magnify stays at 90.
        assertEquals(30, powerUps.getPrice(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB));
        assertEquals(90, powerUps.getPrice(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY));
        powerUps.use(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB);
        // 40 - 30 leaves 10.
        assertEquals(10, user.getCoinCount());
        powerUps.reset();
        assertFalse(powerUps.getHalfPrice());
        assertFalse(powerUps.canUseBomb(1));

        user.addFreeBombs(1);
        user.addFreeClarify(1);
        // Free items are spent before coins: both uses draw from free stock and leave the coins at
        // 10.
        powerUps.use(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB);
        powerUps.use(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY);
        assertEquals(10, user.getCoinCount());
        assertEquals(0, user.getFreeBombs() + user.getFreeClarify());

        user.setHasPurchasedUnlimitedCoins(true);
        // Unlimited coins make magnify usable with only 10 coins.
        assertTrue(powerUps.canUse(PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY));
    }
}
