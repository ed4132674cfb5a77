/*
 * Robolectric tests for the ad providers driven by AdManager. The tests set and read static fill,
 * consent and lastRequest fields on the ad SDK classes. setUp resets that state and the cached
 * preferences, then builds an activity. Each test registers providers by class name through Ads,
 * loads the manager and drives it. The tests cover fetch-loop timing, error and completion
 * reporting for each interstitial and video provider, banner placement in the holder fragment, and
 * consent reaching each SDK and the ad requests.
 */
package com.solrino.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import ads.limit.AdManager;
import ads.limit.AdProvider;
import ads.limit.AdType;

import adsdk.AdSdk;
import adsdk.PrivacySettings;

import app.consent.ConsentListener;
import app.consent.ConsentManager;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.fragments.BannerAdsHolderFragment;
import com.alvolor.sharedlibs.core.GameConfig;
import com.alvolor.sharedlibs.core.UserDefaults;
import com.facebook.ads.e_2;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;

import java.util.Collections;
import java.util.List;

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
public class ProvidersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Ads.resetStandIns();
        // Clears the static prefs and editor fields of UserDefaults so that initDefault builds
        // them again for this test's context.
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
        GameConfig.setConfig("app", "key", "device");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Registers and starts the providers of these classes (identifier = class name) as the game does. */
    private AdManager start(String... classes) throws Exception {
        Ads ads = new Ads();
        for (String name : classes) {
            ads.row(name, name);
        }
        // Follows the same order the tests below use by hand: attach context and activity, refresh
        // the providers, resume, then run pending work.
        AdManager manager = ads.load(Ads.manager());
        manager.setContext(context);
        manager.setActivity(activity);
        manager.refreshAllProviders();
        manager.onActivityResume(activity);
        AppRun.idle();
        return manager;
    }

    /**
     * Clears the last recorded request, advances the provider's timer by millis and runs pending
     * work. The result says whether a request went out during that step, judged only through
     * MobileAds.lastRequest.
     */
    private static boolean fetches(SolriNoBaseProvider provider, long millis) {
        MobileAds.lastRequest = null;
        provider.updateWithTimeInterval(millis);
        AppRun.idle();
        return MobileAds.lastRequest != null;
    }

    @Test
    public void fetchLoopWaitsTheInitialDelayTheRefillDelayAndTheNoFillRetry() throws Exception {
        Ads ads = new Ads();
        // Gives this provider an initial availability delay of 2 s.
        ads.row("inter", "AdMobInterstitialProvider").put("availabilityDelaySecondsInitial", 2);
        AdManager manager = ads.load(Ads.manager());
        manager.setActivity(activity);
        manager.refreshAllProviders();
        manager.startPreloading(AdType.KooAdTypeInterstitial);
        SolriNoBaseProvider inter = (SolriNoBaseProvider) manager.getRegisteredProvider("inter");

        // Trace: after 1000 ms no request goes out; another 1000 ms reaches the 2 s delay and the
        // first request goes out.
        assertFalse(fetches(inter, 1000));
        assertTrue("first fetch after 2 s", fetches(inter, 1000));
        // no fill; in the background the 30 s retry is stretched 4 times
        for (AdProvider provider : manager.getAvailableProviders(AdType.KooAdTypeAny)) {
            provider.setNoFillRetryMultiplier(4);
        }
        // Fill is still off, so that request failed. After 120 000 ms (30 s × 4) there is still no
        // retry; it comes on the next millisecond.
        assertFalse(fetches(inter, 120_000));
        MobileAds.fill = true;
        assertTrue(fetches(inter, 1));
        // Once an ad has loaded, a whole hour passes without a new request.
        assertFalse("a loaded ad is kept", fetches(inter, 3_600_000));

        inter.presentAd();
        AppRun.idle();
        // After the ad is shown, the refill waits 5 s: no request at 5000 ms, one at 5001 ms.
        assertFalse(fetches(inter, 5000));
        assertTrue("refill 5 s after the ad was shown", fetches(inter, 1));
    }

    @Test
    public void everyProviderReportsErrorsWithInfoAndItsDismissalAsCompleted() throws Exception {
        String[] classes = {"AdMobInterstitialProvider", "FacebookInterstitialProvider", "SupersonicInterstitialProvider",
                "AppLovinInterstitialProvider", "MoPubInterstitialProvider", "InMobiInterstitialProvider",
                "AdMobVideoProvider", "FacebookVideoProvider", "SupersonicVideoProvider", "AppLovinVideoProvider"};
        AdManager manager = start(classes);
        for (String name : classes) {
            SolriNoBaseProvider provider = (SolriNoBaseProvider) manager.getRegisteredProvider(name);
            // Each provider gets a fresh recorder, set as both the interstitial and the video
            // listener, so events from earlier providers don't mix in.
            Ads.Recorder recorder = new Ads.Recorder();
            manager.interstitialListener = recorder;
            manager.videoListener = recorder;
            // Presenting before any fill must either find the ad ready or report an error, and
            // that error must carry info.
            boolean ready = provider.isReadyToPresentAd();
            provider.presentAd();
            AppRun.idle();
            assertFalse(name, recorder.events.contains("error without info"));
            assertTrue(name + " " + recorder.events, ready || recorder.events.contains("error"));

            // Turns on fill in every SDK class, then repeats request and idle through
            // Statics.await, with readiness as its condition.
            MobileAds.fill = e_2.fill = IronSource.fill = AdSdk.fill = MoPub.fill = InMobiSdk.fill = true;
            Statics.await(() -> {
                provider.requestAd();
                AppRun.idle();
                return provider.isReadyToPresentAd();
            });
            recorder.events.clear();
            provider.presentAd();
            AppRun.idle();
            // After dismissal, the recorded events must end with "completed", and it must appear
            // exactly once.
            assertEquals(name + " " + recorder.events, "completed", recorder.events.get(recorder.events.size() - 1));
            assertEquals(name, 1, Collections.frequency(recorder.events, "completed"));
        }
    }

    @Test
    public void bannersArePlacedInTheHolderButMoPubNotOnTablets() throws Exception {
        MobileAds.fill = MoPub.fill = true;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BannerAdsHolderFragment holder = new BannerAdsHolderFragment();
        // commitNow attaches the fragment at once, so its view and ad_container already exist on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, holder).commitNow();
        ViewGroup container = holder.getView().findViewById(R.id.ad_container);
        Ads ads = new Ads();
        ads.row("admob", "AdMobBannerProvider");
        ads.row("mopub", "MoPubBannerProvider");
        AdManager manager = ads.load(Ads.manager());
        manager.setTabletMode(true);
        manager.setActivity(host);
        manager.refreshAllProviders();
        manager.onActivityResume(host);
        // In tablet mode only the AdMob banner is available, while the MoPub banner stays
        // registered.
        assertEquals(List.of(manager.getRegisteredProvider("admob")), manager.getAvailableProviders(AdType.KooAdTypeBanner));

        // Looping over the registered providers, not just the available ones, drives both banners
        // directly, and each adds its view to the container.
        for (AdProvider provider : manager.getRegisteredProviders()) {
            SolriNoBannerProvider banner = (SolriNoBannerProvider) provider;
            banner.setBannerAdsHolderFragment(holder);
            banner.fetchBannerAd();
            AppRun.idle();
            assertTrue(banner.isReadyToPresentAd());
            banner.presentAd();
        }
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void consentReachesEveryRegisteredProvider() throws Exception {
        AdManager manager = start("AdMobInterstitialProvider", "AdMobVideoProvider", "AdMobBannerProvider",
                "SupersonicInterstitialProvider", "SupersonicVideoProvider", "AppLovinInterstitialProvider",
                "AppLovinVideoProvider", "MoPubBannerProvider", "MoPubInterstitialProvider", "InMobiInterstitialProvider");
        for (AdProvider provider : manager.getRegisteredProviders()) {
            // Only providers that implement ConsentListener are added, so refreshConsent reaches
            // exactly those.
            if (provider instanceof ConsentListener) {
                ConsentManager.addListener((ConsentListener) provider);
            }
        }
        ConsentManager.setOptOutCountries("all");
        for (boolean consent : new boolean[] {true, false}) {
            ConsentManager.getInstance().setConsentGiven(consent);
            ConsentManager.refreshConsent();

            assertEquals(consent, IronSource.consent);
            assertEquals(consent, PrivacySettings.hasUserConsent(context));
            assertEquals(consent, MoPub.getPersonalInformationManager().canCollectPersonalInformation());
            // InMobi receives the consent flag in its gdpr bundle, while the gdpr value itself
            // stays 0.
            assertEquals(consent, InMobiSdk.gdprConsent.getBoolean("gdpr_consent_available"));
            assertEquals(0, InMobiSdk.gdprConsent.getInt("gdpr"));
            ((SolriNoBaseProvider) manager.getRegisteredProvider("AdMobInterstitialProvider")).requestAd();
            // The interstitial request is checked without idling because it is recorded at once;
            // the video and banner requests need an idle first.
            assertNonPersonalized(!consent);
            ((SolriNoBaseProvider) manager.getRegisteredProvider("AdMobVideoProvider")).requestAd();
            AppRun.idle();
            assertNonPersonalized(!consent);
            ((SolriNoBannerProvider) manager.getRegisteredProvider("AdMobBannerProvider")).fetchBannerAd();
            AppRun.idle();
            assertNonPersonalized(!consent);
        }
    }

    private static void assertNonPersonalized(boolean npa) {
        assertNotNull(MobileAds.lastRequest);
        // npa is "1" when consent is withheld and absent when it is given. Clearing lastRequest
        // afterwards makes each check see only the next request.
        assertEquals(npa ? "1" : null, MobileAds.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        MobileAds.lastRequest = null;
    }
}
