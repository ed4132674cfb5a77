/*
 * Runs RedeemCreditsChecker against a local BackendServer to see which credits become rewards. A
 * recent, unclaimed credit for the configured device and game is rewarded once and recorded in a
 * save file, and it is not rewarded again on a later refresh or after a restart. start stands in
 * for a fresh app launch: it replaces the server, points the backend.url property at it, sets the
 * configured device and resets the checker singleton. refresh starts one check and waits until the
 * server has seen a new request and both the service and the saving step are idle.
 */
package redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BackendServer;

import com.alvolor.sharedlibs.core.GameConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.rentarex.ApiRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class RedeemCreditsCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<RedeemReward> rewards = new CopyOnWriteArrayList<>();
    private BackendServer backend;
    private RedeemCreditsChecker checker;

    /** A fresh start of the app on this device, against a fresh server. */
    private void start(String device) throws Exception {
        if (backend != null) {
            backend.stop();
        }
        backend = new BackendServer(new JSONObject());
        System.setProperty("backend.url", backend.getUrl());
        GameConfig.setConfig("game", "", device);
        Statics.reset(RedeemCreditsChecker.class, "instance");
        checker = RedeemCreditsChecker.getInstance();
        checker.setContext(context);
        checker.setListener(rewards::add);
    }

    private void refresh() throws Exception {
        int before = backend.requestCount("redeemCredits.php");
        ApiRequest<?> service = (ApiRequest<?>) Statics.get(checker, "service");
        checker.refresh();
        // Waiting on all three conditions keeps the test from reading rewards while a response is
        // still being handled or saved.
        Statics.await(() -> backend.requestCount("redeemCredits.php") > before && !service.isLoading() && !checker.saving);
    }

    private long now() {
        // Seconds, the unit the credit timestamps use here.
        return System.currentTimeMillis() / 1000;
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("backend.url");
    }

    @Test
    public void recentCreditForThisDeviceIsRewardedOnce() throws Exception {
        // One hour old, which the checker accepts; the second test shows that two days is refused.
        long time = now() - 3600;
        start("device-1");
        backend.addCredit("device-1", "game", "coin", 100, time, false);

        refresh();
        assertEquals(1, rewards.size());
        assertEquals(RewardType.COIN, rewards.get(0).type);
        assertEquals(100, rewards.get(0).amount);
        assertTrue(new File(context.getFilesDir(), "kaRedeemCredits.sav").exists());

        // A second refresh with the same checker does not repeat the reward, and after a fresh
        // start and a new server with the same credit, the saved record still prevents it.
        refresh();
        start("device-1");
        backend.addCredit("device-1", "game", "coin", 100, time, false);
        refresh();
        assertEquals(1, rewards.size());
    }

    @Test
    public void oldForeignOrClaimedCreditsAreRefused() throws Exception {
        start("device-2");
        // Three refusals in turn: a credit two days old, one already marked as claimed, and one
        // whose device no longer matches the configured device.
        backend.addCredit("device-2", "game", "noAds", 1, now() - 2 * 86400, false);
        refresh();

        start("device-2");
        backend.addCredit("device-2", "game", "noAds", 1, now(), true);
        refresh();

        start("device-2");
        backend.addCredit("device-2", "game", "noAds", 1, now(), false);
        // Changing the configured device after start makes the credit belong to another device.
        GameConfig.setConfig("game", "", "device-3");
        refresh();

        assertTrue(rewards.isEmpty());
    }

    @Test
    public void aLoadWithoutACallbackIsNotLeftBusy() throws Exception {
        start("device-4");
        // A service used directly, with no callback set, must still reset isLoading once its
        // single request completes.
        RedeemCreditsService service = new RedeemCreditsService();
        service.load();
        Statics.await(() -> backend.requestCount("redeemCredits.php") == 1 && !service.isLoading());
    }
}
