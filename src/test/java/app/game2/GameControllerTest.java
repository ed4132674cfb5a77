/*
 * Robolectric tests of GameController start-up and of how it connects the other managers. They
 * cover values loaded from the config at init, the single shared AdManager, the game loop running
 * on the main thread, and a config download on resume that changes feature flags, prices and the
 * update flag. They also cover the first-launch reset, app termination during a video ad, redeemed
 * credits, consent driven by the config's country list, and interstitial pacing. Each test builds
 * a test Game in setUp and stops it in tearDown. Tests that change the config edit
 * Game.servedConfig with setRow, hand it to the test backend, call onResume to start a fetch and
 * then wait with Statics.await for the asynchronous result.
 */
package app.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import ads.AdRecord;
import ads.PendingVideoReward;
import ads.limit.AdProvider;
import ads.limit.AdManager;
import ads.limit.AdType;

import app.consent.ConsentManager;
import app.event.AppTerminateEvent;
import app.event.RedeemCreditsEvent;
import app.game.FeatureFlags;
import app.game.GameConstants;
import app.game.InterstitialAdManager;
import app.game.LevelManager;
import app.game.PowerUpManager;
import app.game.ProgressManager;
import app.game.ScoreManager;
import app.game.UserManager;
import app.game.VideoAdManager;
import app.puzzle.SavedProgress;
import app.session.SessionTracker;
import app.support.AdDisplayController;
import app.tracker.UserValueTracker;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.sharedlibs.core.UserDefaults;
import com.google.android.gms.ads.MobileAds;

import eventbus.Event;
import eventbus.EventBus;
import eventbus.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import redeem.RedeemMessageFactory;
import redeem.RedeemReward;
import redeem.RewardType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Game;
import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game(app);
    }

    @After
    public void tearDown() {
        game.stop();
    }

    /**
     * Writes configValue into every row whose configKey equals key. All rows are scanned, so
     * duplicate keys are all changed, and a key that is not present changes nothing without any
     * error.
     */
    private static void setRow(JSONArray rows, String key, Object value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("configKey").equals(key)) {
                rows.getJSONObject(i).put("configValue", value);
            }
        }
    }

    @Test
    public void initBuildsAndJoinsEveryManagerOffTheMainThreadAndADownloadRedoesTheAdSetup() throws Exception {
        GameController controller = GameController.getInstance();

        // Each assertion reads a value held by a different manager, so a manager that init does
        // not set up from the config makes its own check fail.
        assertEquals(5, controller.getAdSettings().puzzles.length());
        assertEquals("0", LevelManager.getFirstLevel().id);
        assertEquals(20, ScoreManager.getRuleValue(90));
        assertEquals(60, PowerUpManager.getInstance().getPrice(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB));
        assertEquals(5, controller.getTransitionManager().getBlurSequence().size());
        assertTrue(controller.getNotificationPopupScheduler().shouldShow(2));
        assertTrue(controller.getNotificationSettings().getEnabled());
        assertFalse(controller.getPopupQueue().hasPendingPopup());
        assertTrue(controller.getMarketLauncher().getEnabled());
        assertFalse(controller.getAnalytics().isUpdateAvailable());
        assertTrue(controller.getGameManager().isActive());
        // Exactly one session has been counted by the time the controller is available.
        assertEquals(1, SessionTracker.getInstance().getStats().count);

        // the ad managers share the one AdManager, which has the config's providers
        AdManager ads = controller.getAdsManager();
        assertSame(ads, InterstitialAdManager.getInstance().adManager);
        assertSame(ads, VideoAdManager.getInstance().adsManager);
        assertSame(InterstitialAdManager.getInstance(), ads.interstitialListener);
        assertSame(VideoAdManager.getInstance(), ads.videoListener);
        assertNotNull(ads.getRegisteredProvider("admobVideo"));
        assertTrue(ads.limiter.enabled);
        assertTrue(FeatureFlags.getInstance().isEnabled("interstitialAfterPuzzleEnabled"));

        // the game loop ticks on the main thread although init ran on a worker
        Handler loop = (Handler) Statics.get(controller.getGameLoop(), "handler");
        assertSame(Looper.getMainLooper(), loop.getLooper());

        // The edited config switches two feature flags off, raises the bomb price from 60 to 80
        // and sets latestVersionCode to 2; after the fetch, isUpdateAvailable turns true.
        JSONObject served = Game.servedConfig(app);
        setRow(served.getJSONArray("EnableFeatures"), "gameCompletePopup", 0);
        setRow(served.getJSONArray("EnableFeatures"), "interstitialAfterPuzzleEnabled", 0);
        setRow(served.getJSONArray("GameConfig"), "powerUpBombPrice", 80);
        setRow(served.getJSONArray("GameConfig"), "latestVersionCode", 2);
        game.backend.setConfig(served);
        List<Object> updates = new ArrayList<>();
        EventListener listener = updates::add;
        // The listener is registered before onResume so the completion post is caught; a count of
        // 1 shows a single config update for this resume.
        EventBus.register(R.string.event_config_udpate_complete, listener);
        controller.onResume();
        // onResume fetches in the background, so the test polls until the market launcher is
        // disabled and only then checks the other values.
        Statics.await(() -> !controller.getMarketLauncher().getEnabled());
        EventBus.unregister(R.string.event_config_udpate_complete, listener);

        assertEquals(1, updates.size());
        assertFalse(FeatureFlags.getInstance().isEnabled("interstitialAfterPuzzleEnabled"));
        assertEquals(80, PowerUpManager.getInstance().getPrice(PowerUpManager.PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB));
        assertTrue(controller.getAnalytics().isUpdateAvailable());
    }

    @Test
    public void firstLaunchResetsTheUserAndProgressAndTerminatingEndsTheGameAndDropsAPendingVideoReward() throws Exception {
        GameController controller = GameController.getInstance();
        // Stored state that the first-launch reset must clear: 300 coins, one completed level and
        // saved puzzle progress.
        UserManager.getInstance().addCoins(300);
        UserManager.getInstance().addCompletedLevel("1");
        UserManager.getInstance().save();
        ProgressManager.save(new SavedProgress("2", 30f, 100f));

        controller.finishFirstLaunch();
        assertEquals(0, UserManager.getInstance().getCoinCount());
        assertEquals(0, UserManager.getInstance().getCompletedLevelCount());
        assertFalse(ProgressManager.hasProgress());
        // Reloading after the reset shows that progress was removed from storage and not only from
        // memory.
        ProgressManager.load();
        assertFalse(ProgressManager.hasProgress());
        // getBooleanOrDefault would return true if the flag had never been written, so false
        // proves finishFirstLaunch stored it.
        assertFalse(UserDefaults.getBooleanOrDefault("isFirstLaunch", true));

        // a video is watched for 25 coins and the app is closed before it reports back
        MobileAds.fill = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = controller.getAdsManager();
        // The activity is set, ads are turned on and the activity is resumed before preloading;
        // the wait ends as soon as some video provider reports ready.
        ads.setActivity(activity);
        new AdDisplayController(ads).showAds();
        ads.onActivityResume(activity);
        VideoAdManager.getInstance().preloadVideo();
        Statics.await(() -> !ads.getReadyProviders(1, AdType.KooAdTypeVideo).isEmpty());
        List<PendingVideoReward> earned = new ArrayList<>();
        VideoAdManager.setListener(new VideoAdManager.PendingRewardListener() {
            @Override public void onVideoRewardEarned(PendingVideoReward reward) { earned.add(reward); }
            @Override public void onVideoRewardDeclined(PendingVideoReward reward) { }
        });
        // Starting a tracked launch puts a game in progress, which termination is then expected to
        // end.
        controller.getGameManager().trackLaunch(GameConstants.LaunchSource.REGULAR, "LaunchNormally", "");
        assertTrue(controller.getGameManager().isGameInProgress());

        VideoAdManager.showVideoAd("IAP_STORE", 25);
        // Termination while the ad is still presented reports onVideoRewardEarned with null rather
        // than a reward, ends the game and records FORCE_QUIT as the last exit type.
        assertTrue(VideoAdManager.getInstance().adPresented);
        EventBus.post(new AppTerminateEvent());
        Statics.await(() -> !earned.isEmpty());

        assertNull(earned.get(0));
        assertFalse(controller.getGameManager().isGameInProgress());
        assertEquals("FORCE_QUIT", UserDefaults.getString("lastExitType", ""));
        // The listener is static, so it is cleared here before later tests run.
        VideoAdManager.setListener(null);
    }

    @Test
    public void redeemedCreditsAreCreditedAndAnnounced() throws Exception {
        GameController controller = GameController.getInstance();
        List<Object> told = new ArrayList<>();
        // Records each event's data, whether it is a RedeemReward or a plain value such as a
        // level.
        EventListener listener = e -> told.add(((Event) e).getData());
        EventBus.register(R.string.event_redeem_credits_success, listener);
        EventBus.register(R.string.event_redeem_skip_to_level, listener);
        try {
            // a credit waiting on the server is fetched when the game resumes
            game.backend.addCredit("device-1", "game", "coin", 100, System.currentTimeMillis() / 1000 - 60, false);
            controller.onResume();
            // Both waits are needed because the coins and the success event arrive at different
            // times after onResume.
            Statics.await(() -> UserManager.getInstance().getCoinCount() == 100);
            Statics.await(() -> told.size() == 1);
            assertEquals(RewardType.COIN, ((RedeemReward) told.get(0)).type);

            // Each reward is posted straight onto the bus and handled before the assertions. None
            // of the four adds coins, so the balance stays 100. Six events are recorded in all,
            // and the fifth is the skip-to-level data "3" for amount 4.
            for (RewardType type : new RewardType[] {RewardType.NOADS, RewardType.UNLICOINS, RewardType.OPTOUT, RewardType.SKIPTOLEVEL}) {
                RedeemReward reward = new RedeemReward();
                reward.type = type;
                reward.amount = 4;
                reward.message = RedeemMessageFactory.buildMessage(type, 4);
                EventBus.post(new RedeemCreditsEvent("redeem", reward));
            }
            assertTrue(UserManager.getInstance().hasPurchasedNoAds());
            assertTrue(UserManager.getInstance().hasPurchasedUnlimitedCoins());
            assertTrue(UserDefaults.getBoolean("userPermanentOptedOut"));
            assertEquals("3", told.get(4));
            assertEquals(6, told.size());
            assertEquals(100, UserManager.getInstance().getCoinCount());
        } finally {
            EventBus.unregister(R.string.event_redeem_credits_success, listener);
            EventBus.unregister(R.string.event_redeem_skip_to_level, listener);
        }
    }

    @Test
    public void consentFollowsTheOptOutCountriesAndTheDefaultFromTheConfig() throws Exception {
        List<Boolean> told = new ArrayList<>();
        ConsentManager.addListener(told::add);
        // the device is in the US, which the bundled EU list leaves out; consent defaults to withheld
        assertFalse(ConsentManager.isLocaleOptedOut());
        assertFalse(ConsentManager.getInstance().isConsentGiven());
        assertTrue(told.isEmpty());

        // Adding US to the EU list and setting defaultEUConsent to 1 makes the locale count as
        // opted out after the fetch, and listeners are told true once.
        JSONObject served = Game.servedConfig(app);
        setRow(served.getJSONArray("GameConfig"), "listOfEUGeos", "DE,US");
        setRow(served.getJSONArray("GameConfig"), "defaultEUConsent", 1);
        game.backend.setConfig(served);
        GameController.getInstance().onResume();
        Statics.await(() -> !told.isEmpty());
        assertEquals(Arrays.asList(true), told);
        assertTrue(ConsentManager.isLocaleOptedOut());

        // Permanent opt-out tells listeners again, with false, after the earlier true.
        ConsentManager.optOutPermanently();
        assertEquals(Arrays.asList(true, false), told);
        assertFalse(ConsentManager.getInstance().isConsentGiven());
    }

    @Test
    public void interstitialAfterEnoughPuzzlesReportsItsSlotAndStartsThatCountAgain() throws Exception {
        MobileAds.fill = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager ads = GameController.getInstance().getAdsManager();
        ads.setActivity(activity);
        new AdDisplayController(ads).showAds();
        ads.onActivityResume(activity);
        // Lowering the required level to 1 and requesting early lets the test wait until an
        // interstitial is loaded before any counting starts.
        InterstitialAdManager.getInstance().setRequiredLevel(1);
        InterstitialAdManager.getInstance().requestInterstitial();
        Statics.await(() -> InterstitialAdManager.hasInterstitialAvailable());
        List<String> closed = new ArrayList<>();
        InterstitialAdManager.setListener(new InterstitialAdManager.InterstitialCallback() {
            @Override public void onAdFailed(AdRecord ad) { closed.add("failed"); }
            // Records the closed ad's type, so the assertion can tell which slot was shown.
            @Override public void onAdClosed(AdProvider provider, AdRecord ad) { closed.add(ad.type); }
        });

        // One puzzle is not enough to allow an interstitial and two are. The multitask count is
        // raised first so the test can see that showing the puzzle slot resets only puzzleCount to
        // 0 and leaves multitaskCount at 1.
        InterstitialAdManager.incrementPuzzleCount();
        assertFalse(InterstitialAdManager.canShowAfterPuzzle());
        InterstitialAdManager.incrementPuzzleCount();
        InterstitialAdManager.incrementMultitaskCount();
        assertTrue(InterstitialAdManager.canShowAfterPuzzle());
        InterstitialAdManager.showAd(AdRecord.AD_TYPE_PUZZLE);
        Statics.await(() -> !closed.isEmpty());

        assertEquals(Arrays.asList(AdRecord.AD_TYPE_PUZZLE), closed);
        assertEquals(0, InterstitialAdManager.getInstance().puzzleCount);
        assertEquals(1, InterstitialAdManager.getInstance().multitaskCount);

        // no interstitials once no ads were bought
        InterstitialAdManager.getInstance().puzzleCount = 2;
        Statics.await(() -> InterstitialAdManager.canShowAfterPuzzle());
        UserManager.getInstance().setHasPurchasedNoAds(true);
        assertFalse(InterstitialAdManager.canShowAfterPuzzle());
        InterstitialAdManager.setListener(null);
    }
}
