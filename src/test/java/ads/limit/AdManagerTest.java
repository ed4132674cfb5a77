/*
 * Tests AdManager under Robolectric. They check that providers are built from the basic and
 * advanced config rows, and that only the ones eligible by system version, country, switch and
 * view limits are activated. They also check that views are counted when an ad completes and kept
 * across a restart until the day is over, that preloading pauses in the background, and that an
 * offerwall outside its countries stays active. Each test starts from fresh preferences and a
 * started activity, and builds its rows through the Ads helper.
 */
package ads.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.config.ConfigHandler;
import app.config.RemoteConfig;

import com.alvolor.sharedlibs.core.UserDefaults;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.solrino.providers.AdMobBannerProvider;
import com.solrino.providers.AdMobVideoProvider;
import com.solrino.providers.SolriNoBaseProvider;
import com.solrino.providers.SupersonicVideoProvider;

import error.IronSourceError;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Ads;
import testutil.Statics;
import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Ads.resetStandIns();
        // UserDefaults keeps its preferences in statics. These are cleared and re-initialised so
        // that values saved by one test cannot reach the next.
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
        // A created and started activity; the tests show that nothing is activated until the
        // manager has one.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Identifiers of the providers the last refresh left available, across all ad types.
     */
    private static Set<String> active(AdManager manager) {
        Set<String> ids = new HashSet<>();
        for (AdProvider provider : manager.getAvailableProviders(AdType.KooAdTypeAny)) {
            ids.add(provider.identifier());
        }
        return ids;
    }

    @Test
    public void providersAreBuiltFromTheConfigRowsJoinedByIdentifier() throws Exception {
        ConfigHandler handler = new ConfigHandler(context);
        // Starts from the bundled celebrity config's rows, then adds rows that must all be
        // rejected.
        handler.loadCelebrityConfig();
        RemoteConfig config = handler.getConfig();
        Ads ads = new Ads();
        ads.basic = config.basicAdProviders;
        ads.advanced = config.advancedAdProviders;
        // rows in one section only, or naming no provider class, give no provider
        ads.row("onlyBasic", "AdMobVideoProvider");
        ads.advanced.remove("onlyBasic");
        ads.row("onlyAdvanced", "AdMobVideoProvider");
        ads.basic.remove("onlyAdvanced");
        ads.row("unknown", "NoSuchProvider");
        // This class exists but is not a provider, so the row must be rejected like the unknown
        // class name.
        ads.row("notAProvider", "AdMobVideoProvider").put("className", "java.lang.String");

        AdManager manager = ads.load(Ads.manager());

        // None of the four added rows yields a provider, so only the config's own three remain.
        assertEquals(3, manager.getRegisteredProviders().size());
        assertTrue(manager.getRegisteredProvider("admobBanner") instanceof AdMobBannerProvider);
        AdProvider video = manager.getRegisteredProvider("admobVideo");
        assertTrue(video instanceof AdMobVideoProvider);
        assertEquals("AdMob Video", video.name());
        assertEquals(AdType.KooAdTypeVideo, video.kooAdType());
        // A delta of 0 demands the parsed value exactly.
        assertEquals(0.02, video.eventValue(), 0);
        assertEquals(21, video.lowestSupportedSystemVersion());
        assertEquals("all", video.getCountries()[0]);

        // a reload (config download) updates the registered provider in place
        config.advancedAdProviders.getJSONObject("admobVideo").put("name", "Renamed");
        // Loading again must update the existing provider object rather than add a second one.
        ads.load(manager);
        assertEquals(3, manager.getRegisteredProviders().size());
        assertSame(video, manager.getRegisteredProvider("admobVideo"));
        assertEquals("Renamed", video.name());
    }

    @Test
    public void eligibleProvidersAreActivatedAndOthersStoppedByAdType() throws Exception {
        Ads ads = new Ads();
        ads.row("inter", "AdMobInterstitialProvider");
        // Each following row fails one rule: a system version above the device's, a country list
        // without the device's, a zero isEnabled, or a used-up daily limit. "here" names the
        // device's country in lower case and still passes.
        ads.row("tooOld", "AdMobInterstitialProvider").put("lowestSupportedSystemVersion", 99);
        ads.row("elsewhere", "AdMobVideoProvider").put("countries", "DE,FR");
        ads.row("here", "AdMobVideoProvider").put("countries", "DE,us");
        ads.row("off", "AdMobVideoProvider");
        ads.basic.getJSONObject("off").put("isEnabled", 0);
        ads.row("capped", "AdMobVideoProvider");
        ads.basic.getJSONObject("capped").put("dailyViewLimit", 1);
        AdManager manager = ads.load(Ads.manager());
        // One view against a limit of 1 leaves "capped" limited before the first refresh.
        manager.limiter.recordView("capped", AdType.KooAdTypeVideo);

        manager.refreshAllProviders();
        // Without an activity, a refresh activates nothing.
        assertTrue("no activity yet", active(manager).isEmpty());
        manager.setActivity(activity);
        manager.refreshAllProviders();
        assertEquals(Set.of("inter", "here"), active(manager));

        // A reached video limit matters only to a video refresh: the interstitial refresh leaves
        // "here" active, and the video refresh stops it.
        manager.limiter.setProviderViewLimit(1, "here", AdType.KooAdTypeVideo);
        manager.limiter.recordView("here", AdType.KooAdTypeVideo);
        manager.refreshProviders(AdType.KooAdTypeInterstitial);
        assertEquals(Set.of("inter", "here"), active(manager));
        manager.refreshProviders(AdType.KooAdTypeVideo);
        assertEquals(Set.of("inter"), active(manager));
    }

    @Test
    public void capsAreCountedOnCloseAndKeptAcrossRestarts() throws Exception {
        MobileAds.fill = true;
        Ads ads = new Ads();
        ads.row("inter", "AdMobInterstitialProvider");
        ads.basic.getJSONObject("inter").put("dailyViewLimit", 1);
        ads.row("other", "AdMobInterstitialProvider");
        AdManager manager = ads.load(Ads.manager());
        manager.setActivity(activity);
        manager.refreshAllProviders();
        Ads.Recorder recorder = new Ads.Recorder();
        manager.interstitialListener = recorder;

        AdProvider inter = manager.getRegisteredProvider("inter");
        inter.startPreloadingAds();
        // Drives the provider's timer by 1000 ms, then lets queued work run; after that it must be
        // ready.
        inter.updateWithTimeInterval(1000);
        AppRun.idle();
        assertEquals(List.of(inter), manager.getReadyProviders(2, AdType.KooAdTypeInterstitial));
        inter.presentAd();
        AppRun.idle();
        assertEquals(List.of("willPresent", "shown", "completed"), recorder.events);

        // The view is counted once the ad completes, so this single showing reaches the limit of
        // 1.
        assertTrue(manager.frequencyCaps.isLimited("inter", AdType.KooAdTypeInterstitial));
        assertFalse(manager.frequencyCaps.isLimited("other", AdType.KooAdTypeInterstitial));
        manager.refreshProviders(AdType.KooAdTypeInterstitial);
        assertEquals(Set.of("other"), active(manager));
        // the per-type limit counts every provider's views of that type
        manager.limiter.setLimit(1, AdType.KooAdTypeInterstitial);
        assertTrue(manager.frequencyCaps.isLimited("other", AdType.KooAdTypeInterstitial));
        // The limit is per type, so video stays unlimited.
        assertFalse(manager.frequencyCaps.isLimited("other", AdType.KooAdTypeVideo));

        // after a restart the saved view counts are loaded again, until the day is over
        Field saving = AdLimiter.class.getDeclaredField("saving");
        Field savePending = AdLimiter.class.getDeclaredField("savePending");
        saving.setAccessible(true);
        savePending.setAccessible(true);
        // Waits until no save is running or queued, so the next manager reads the counts just
        // written.
        Statics.await(() -> !saving.getBoolean(manager.limiter) && !savePending.getBoolean(manager.limiter));
        // A new manager built from the same rows acts as a restart: it loads the saved counts, so
        // "inter" stays stopped.
        AdManager restarted = ads.load(Ads.manager());
        restarted.setActivity(activity);
        restarted.refreshAllProviders();
        assertEquals(Set.of("other"), active(restarted));

        SharedPreferences prefs = context.getSharedPreferences("AdLimiter", Context.MODE_PRIVATE);
        JSONObject state = new JSONObject(prefs.getString("state", ""));
        // Moves the tracked date back two days (2 × 86,400,000 ms), so a fresh limiter treats the
        // saved counts as stale. commit() writes at once, before the new limiter reads them.
        prefs.edit().putString("state", state.put("trackedDate", System.currentTimeMillis() - 2 * 86_400_000L).toString()).commit();
        AdLimiter nextDay = new AdLimiter();
        nextDay.initialize(context);
        assertFalse(nextDay.isLimited("inter", AdType.KooAdTypeInterstitial));
    }

    @Test
    public void backgroundStopsPreloadingAndForegroundRestoresIt() throws Exception {
        IronSource.fill = true;
        Ads ads = new Ads();
        ads.row("inter", "AdMobInterstitialProvider");
        ads.row("video", "SupersonicVideoProvider");
        AdManager manager = ads.load(Ads.manager());
        manager.setActivity(activity);
        manager.refreshAllProviders();
        AppRun.idle();
        AdProvider inter = manager.getRegisteredProvider("inter");

        manager.startPreloading(AdType.KooAdTypeInterstitial);
        inter.updateWithTimeInterval(1000);
        assertNotNull(MobileAds.lastRequest);
        AppRun.idle();

        manager.stopPreloading(AdType.KooAdTypeInterstitial);
        MobileAds.lastRequest = null;
        // Even an hour of elapsed time sends no request while preloading is stopped.
        inter.updateWithTimeInterval(3_600_000);
        assertNull("no requests in the background", MobileAds.lastRequest);
        manager.startPreloading(AdType.KooAdTypeInterstitial);
        // A little over 30 s of updates after preloading restarts must produce a new request.
        inter.updateWithTimeInterval(30_001);
        assertNotNull("the no-fill retry is back", MobileAds.lastRequest);

        // a video cap the SDK reports holds until the app comes back to the foreground
        SupersonicVideoProvider video = (SupersonicVideoProvider) manager.getRegisteredProvider("video");
        assertEquals(List.of(video), manager.getReadyProviders(1, AdType.KooAdTypeVideo));
        // A show failure with this error must leave the video not ready until onAppForeground.
        video.onRewardedVideoAdShowFailed(new IronSourceError(526, "capped"));
        assertTrue(manager.getReadyProviders(1, AdType.KooAdTypeVideo).isEmpty());
        manager.onAppForeground();
        assertEquals(List.of(video), manager.getReadyProviders(1, AdType.KooAdTypeVideo));

        // impressions reported before the type listeners are set; the interstitial cap does not
        // hold back a ready video
        manager.onAdImpression(inter, new HashMap<>());
        // A null extras map must be accepted as well as an empty one.
        manager.onAdImpression(video, null);
        manager.limiter.setLimit(0, AdType.KooAdTypeInterstitial);
        assertEquals(List.of(video), manager.getReadyProviders(2, AdType.KooAdTypeAny));
    }

    @Test
    public void anOfferwallOutsideItsCountriesStaysActiveAcrossRefreshes() throws Exception {
        // A one-slot array, so the anonymous provider can count its initialisations.
        int[] inits = {0};
        AdProvider offerwall = new SolriNoBaseProvider() {
            @Override public AdType kooAdType() { return AdType.KooAdTypeOfferwall; }
            // Only "DE", so by country alone this provider would be stopped.
            @Override public String[] getCountries() { return new String[] {"DE"}; }
            @Override public void initializeAdProvider(Activity host) { inits[0]++; }
        };
        AdManager manager = Ads.manager();
        manager.addProvider(offerwall);
        manager.setActivity(activity);
        for (int i = 0; i < 3; i++) {
            manager.refreshAllProviders();
        }
        // Three refreshes initialise it once, and it stays available throughout.
        assertEquals(1, inits[0]);
        assertEquals(List.of(offerwall), manager.getAvailableProviders(AdType.KooAdTypeOfferwall));
    }
}
