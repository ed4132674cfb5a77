/*
 * Tests how the config handler builds its RemoteConfig. At each start it loads the small config
 * and then the full one: from the bundled JSON the first time, and from the saved copy prefixed
 * with "config" afterwards. For the download path, a local BackendServer serves a modified config,
 * reached through the backend.url system property. The main looper is advanced so the scheduled
 * update runs, and completion is observed through a ConfigDownloadCompleteEvent on the EventBus.
 * Stored preferences are reset before each test.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.support.JsonLoader;
import backend.BackendServer;
import app.support.SaveFileHelper;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.sharedlibs.core.GameConfig;
import com.alvolor.sharedlibs.core.UserDefaults;

import eventbus.EventBus;
import eventbus.EventListener;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class ConfigHandlerTest {

    /**
     * Base name of the bundled config; the saved copy is "config" plus this name, and the bundled
     * source is read from "json/" plus it.
     */
    private static final String MAIN = "celebrityGuessAndroidConfig.json";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
    }

    /**
     * Mirrors an app start, small config first and then the full one; getConfig is read only after
     * both have loaded.
     */
    private ConfigHandler start() {
        ConfigHandler handler = new ConfigHandler(context);
        handler.loadSmallCelebrityConfig();
        handler.loadCelebrityConfig();
        return handler;
    }

    @Test
    public void firstStartFillsTheConfigFromTheBundle() throws Exception {
        // Every expected value comes from the bundled file, for example five puzzles and a bomb
        // price of 60.
        RemoteConfig config = start().getConfig();

        assertEquals(5, config.puzzles.length());
        assertEquals(5, config.blurTiming.length());
        assertEquals(3, config.rewardConfig.length());
        assertEquals(60, config.gameConfig.getInt("powerUpBombPrice"));
        assertEquals(1, config.enabledFeatures.getInt("interstitialAfterPuzzleEnabled"));
        assertTrue(config.iapProducts.has("com.alvolor.guesscelebandroid.p2"));
        assertTrue(config.gameCompleteConfig.has("1"));
        assertEquals("com.solrino.providers.AdMobVideoProvider", config.advancedAdProviders.getJSONObject("admobVideo").getString("className"));
        assertEquals(10, config.basicAdProviders.getJSONObject("admobVideo").getInt("dailyViewLimit"));
        assertTrue(config.analyticsNetworks.has("tenjin"));
        assertEquals("A", config.flight);
    }

    @Test
    public void savedConfigIsPreferredOnTheNextStart() throws Exception {
        // The first start writes the saved copy; removing one puzzle from it lets the next start
        // be told apart from a fresh load, 5 becoming 4.
        start();
        JSONObject saved = SaveFileHelper.loadJson(context, "config" + MAIN);
        saved.getJSONArray("Puzzles").remove(0);
        SaveFileHelper.saveData(context, "config" + MAIN, saved.toString(), null, true);

        assertEquals(4, start().getConfig().puzzles.length());
    }

    @Test
    public void periodicDownloadFetchesAppliesAndSavesTheServersConfig() throws Exception {
        JSONObject downloaded = JsonLoader.load(context, "json/" + MAIN, JsonLoader.LoadSource.GET_FROM_BINARY);
        downloaded.getJSONArray("Puzzles").remove(0);
        // The served config differs from the bundle in three traceable ways: one fewer puzzle, a
        // replaced analytics network list, and flight "B".
        downloaded.put("AnalyticsNetworks", new JSONArray().put(new JSONObject().put("networkID", "tenjin"))).put("flight", "B");
        BackendServer backend = new BackendServer(downloaded);
        System.setProperty("backend.url", backend.getUrl());
        GameConfig.setConfig("game", "", "device-1");
        ConfigHandler handler = start();
        CountDownLatch applied = new CountDownLatch(1);
        EventListener<ConfigDownloadCompleteEvent> listener = e -> applied.countDown();
        // Registered before scheduling, so the completion event cannot fire unseen.
        EventBus.register(R.string.event_config_download_complete, listener);

        handler.scheduleUpdate();
        // Advances virtual time by 1800 minutes so any pending update delay elapses at once; the
        // latch below then allows up to ten real seconds for the request to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1800));

        assertTrue(applied.await(10, TimeUnit.SECONDS));
        EventBus.unregister(R.string.event_config_download_complete, listener);
        System.clearProperty("backend.url");
        backend.stop();
        // Exactly one getConfig.php request in that span: the update fired once.
        assertEquals(1, backend.requestCount("getConfig.php"));
        assertEquals(4, handler.getConfig().puzzles.length());
        assertEquals("B", handler.getConfig().flight);
        assertEquals(4, SaveFileHelper.loadJson(context, "config" + MAIN).getJSONArray("Puzzles").length());
        // The new flight also lands in the saved small config, so one download updates both saved
        // files.
        assertEquals("B", SaveFileHelper.loadJson(context, "configsmallCelebrityGuessAndroidConfig.json").getString("flight"));
        // the next start reads what was downloaded
        assertEquals(4, start().getConfig().puzzles.length());
    }
}
