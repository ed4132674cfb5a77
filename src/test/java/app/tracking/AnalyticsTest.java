/*
 * Checks that game milestones, purchases and consent changes reach the analytics SDKs the remote
 * config enables, and that the offerwall follows config updates. Each test runs on a Game built in
 * setUp. tearDown restores a plain BillingService before stopping the game, since one test swaps
 * in a paying one. Events tagged with Localytics are read back from its pending map through
 * reflection.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.config.ConfigDownloadCompleteEvent;
import app.config.RemoteConfig;
import app.consent.ConsentManager;
import app.game.StoreManager;
import app.game2.GameController;
import app.offerwall.OfferwallItemList;

import billing.BillingService;

import com.localytics.androidx.Localytics;
import com.tenjin.android.TenjinSDK;

import eventbus.EventBus;

import game.LevelResultTracker;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Game;
import testutil.Statics;
import testutil.PayingBilling;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The win screen's results. */
    private enum Result { win, lose }

    private final Application app = RuntimeEnvironment.getApplication();
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = new Game(app);
    }

    @After
    public void tearDown() {
        // BillingService is a process-wide instance, so it is put back first; otherwise the next
        // test would see the paying one.
        BillingService.setInstance(new BillingService());
        game.stop();
    }

    /**
     * Joins all pending events into one string, so checks can match fragments such as an event
     * name or a value.
     */
    private String tagged() throws Exception {
        return ((Map<?, ?>) Statics.get(Localytics.getInstance(), "pendingEvents")).values().toString();
    }

    @Test
    public void milestonesPurchasesAndConsentReachTheConfiguredNetworks() throws Exception {
        TenjinSDK tenjin = TenjinSDK.getInstance(app, "tenjin-api-key");
        assertTrue(tenjin.connected);

        // A win at level 10 sends Level_10_Complete; a loss at level 50 sends no completion event.
        LevelResultTracker.getInstance().trackLevelResult("10", 20, Result.win);
        LevelResultTracker.getInstance().trackLevelResult("50", 0, Result.lose);
        assertTrue(tenjin.events.contains("Level_10_Complete"));
        assertTrue(tagged().contains("\"event\":\"Puzzle_Complete\""));
        assertFalse(tenjin.events.contains("Level_50_Complete"));

        BillingService.setInstance(new PayingBilling());
        StoreManager.getInstance().openStore(Robolectric.buildActivity(Activity.class).setup().get());
        // With the paying billing the purchase succeeds at once. Tenjin gets the product,
        // quantity, price and currency, and the tagged value 99 is the 0.99 price in cents.
        StoreManager.getInstance().purchaseProduct("com.alvolor.guesscelebandroid.p3");
        assertTrue(tenjin.transactions.contains("com.alvolor.guesscelebandroid.p3 1 x 0.99 USD"));
        assertTrue(tagged().contains("IAP_Success"));
        assertTrue(tagged().contains("\"value\":99"));

        // Opting out permanently sets Tenjin's opt-in to FALSE rather than leaving it null.
        ConsentManager.optOutPermanently();
        assertEquals(Boolean.FALSE, tenjin.optedIn);
    }

    @Test
    public void disabledNetworkGetsNoEventsAndOffersFollowTheConfig() throws Exception {
        RemoteConfig config = new RemoteConfig();
        // A network with enabled 0 receives no events even when active is 1; its apiKey names the
        // SDK instance checked below.
        config.updateSmallConfig(new JSONObject("{\"AnalyticsNetworks\":[{\"networkID\":\"tenjin\",\"enabled\":0,\"active\":1,\"apiKey\":\"off\"}]}"));
        new AnalyticsProviders(app, config).trackEvent(new AnalyticsEvent("Puzzle_Complete").put("level_identifier", "50"));
        assertTrue(TenjinSDK.getInstance(app, "off").events.isEmpty());

        // Before any config change, one offer is enabled.
        OfferwallItemList offers = GameController.getInstance().getOfferwall().getEnabledOffers();
        assertEquals(1, offers.getSize());

        RemoteConfig settings = GameController.getInstance().getAdSettings();
        // Enabling offer 2 in the ad settings takes effect once ConfigDownloadCompleteEvent is
        // posted, which rebuilds the enabled list to two offers.
        settings.gameCompleteConfig.getJSONObject("2").put("enabled", 1);
        EventBus.post(new ConfigDownloadCompleteEvent());
        offers = GameController.getInstance().getOfferwall().getEnabledOffers();
        // Sorted by order, offer "1" comes first.
        offers.sortByOrder();
        assertEquals(2, offers.getSize());
        assertEquals("1", offers.getItem(0).offerId);
    }
}
