/*
 * Robolectric tests that drive StoreManager through an unpaid purchase and through paid purchases,
 * checking which events reach the event bus and in what order, and how coins, purchase flags,
 * consent and the catalogue change. setUp registers one recorder listener for every id in EVENTS
 * and opens the store on a set-up activity. tearDown unregisters the recorder, installs a default
 * BillingService again and stops the test Game. The name() helper reduces each recorded event to a
 * short string, so a whole sequence can be compared with one list.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import app.consent.ConsentListener;
import app.consent.ConsentManager;
import app.event.PurchaseSuccessEvent;
import app.event.UpdateCoinsEvent;
import app.store.ProductList;
import app.tracker.UserValueTracker;

import billing.BillingService;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.sharedlibs.core.UserDefaults;

import eventbus.Event;
import eventbus.EventBus;
import eventbus.EventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Game;
import testutil.PayingBilling;

@RunWith(RobolectricTestRunner.class)
public class StoreManagerTest {

    private static final String NO_ADS = "com.alvolor.guesscelebandroid.p2";
    private static final String UNLIMITED = "com.alvolor.guesscelebandroid.p19";
    private static final String COINS = "com.alvolor.guesscelebandroid.p3";
    /**
     * Every event id the recorder listens to; tearDown unregisters this same list, so an id added
     * here is both recorded and cleaned up.
     */
    private static final int[] EVENTS = {R.string.event_purchase_success, R.string.event_consume_success,
            R.string.event_purchase_failed, R.string.event_purchase_flow_finish, R.string.event_update_coins,
            R.string.event_update_user_coins, R.string.event_purchased_no_ads};

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit creates a new instance for each test, so the events list this listener fills starts
     * empty in every test.
     */
    private final EventListener recorder = e -> events.add(name((Event) e));
    private Game game;
    private StoreManager store;

    /**
     * Builds the label from the event's resource entry name without the event_ prefix. For
     * example, event_update_coins with data 500 becomes "update_coins 500", and a purchase-success
     * event gets its product id appended so assertions can tell which product succeeded.
     */
    private String name(Event event) {
        String name = app.getResources().getResourceEntryName(event.getNameResId()).replace("event_", "");
        if (event instanceof UpdateCoinsEvent) name += " " + event.getData();
        if (event instanceof PurchaseSuccessEvent) name += " " + ((PurchaseSuccessEvent) event).getData().productId;
        return name;
    }

    @Before
    public void setUp() throws Exception {
        game = new Game(app);
        for (int id : EVENTS) EventBus.register(id, recorder);
        store = StoreManager.getInstance();
        store.openStore(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        for (int id : EVENTS) EventBus.unregister(id, recorder);
        // The paid test installs PayingBilling as the shared instance; resetting it here stops
        // later tests from seeing completed payments.
        BillingService.setInstance(new BillingService());
        game.stop();
    }

    @Test
    public void unpaidPurchaseCreditsNothingAndEndsTheFlow() {
        ProductList catalog = store.loadCatalog();
        assertEquals(4, catalog.getSize());
        assertEquals(NO_ADS, catalog.getItem(0).productId);

        // With the default billing the payment fails: the only events are purchase_failed then
        // purchase_flow_finish, nothing is credited and pendingProductId is cleared.
        store.purchaseProduct(COINS);
        assertEquals(Arrays.asList("purchase_failed", "purchase_flow_finish"), events);
        assertEquals(0, UserManager.getInstance().getCoinCount());
        assertFalse(UserValueTracker.getInstance().hasPurchased());
        assertEquals(null, store.pendingProductId);

        // An id that is not in the catalogue posts no events, so the count stays at the two from
        // the failed purchase.
        store.purchaseProduct("unknown.product");
        assertEquals(4, events.size());
    }

    @Test
    public void paidPurchasesAreCreditedRecordedAndTakenOffTheCatalogue() {
        List<Boolean> consent = new ArrayList<>();
        ConsentManager.addListener(new ConsentListener() {
            @Override public void updateUserDidProvideConsent(boolean given) { consent.add(given); }
        });
        // Billing that completes payments must be installed before the catalogue is loaded and the
        // purchases run.
        BillingService.setInstance(new PayingBilling());
        ProductList catalog = store.loadCatalog();

        store.purchaseProduct(COINS);
        // For the coin pack the order is success, a 500-coin update, consume, user coin update,
        // then the end of the flow.
        assertEquals(Arrays.asList("purchase_success " + COINS, "update_coins 500", "consume_success", "update_user_coins",
                "purchase_flow_finish"), events);
        assertEquals(500, UserManager.getInstance().getCoinCount());
        assertTrue(UserValueTracker.getInstance().hasPurchased());

        events.clear();
        store.purchaseProduct(UNLIMITED);
        store.purchaseProduct(NO_ADS);
        assertTrue(UserManager.getInstance().hasPurchasedUnlimitedCoins());
        assertTrue(UserManager.getInstance().hasPurchasedNoAds());
        // The unlimited and no-ads purchases add no coins, so the balance stays at the 500 from
        // the coin pack.
        assertEquals(500, UserManager.getInstance().getCoinCount());
        assertTrue(events.contains("purchased_no_ads"));
        // Buying no-ads tells consent listeners exactly once, with false, and stores the permanent
        // opt-out flag.
        assertEquals(Arrays.asList(false), consent);
        assertTrue(UserDefaults.getBoolean("userPermanentOptedOut"));

        catalog.refresh();
        // After refresh the two non-consumables already bought are left out: 4 products minus 2
        // leaves 2, with the coin pack first.
        assertEquals(2, catalog.getSize());
        assertEquals(COINS, catalog.getItem(0).productId);
        // the profile was saved with the purchases
        UserManager again = new UserManager(app, new app.model.SessionState());
        again.loadUser(isNew -> { });
        assertTrue(again.hasPurchasedNoAds() && again.hasPurchasedUnlimitedCoins());
        assertEquals(500, again.getCoinCount());
    }
}
