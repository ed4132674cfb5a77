package testutil;



import ads.limit.AdManager;
import ads.limit.AdProvider;
import ads.limit.AdProviderError;
import ads.limit.InterstitialListener;
import ads.limit.ProviderLoader;
import ads.limit.RewardedVideoListener;
import ads.registry.ProviderRegistry;

import adsdk.AdSdk;
import adsdk.PrivacySettings;

import app.consent.ConsentManager;
import app.support.AdMobInitializer;
import app.support.MoPubInitializer;

import com.facebook.ads.e_2;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import timing.TimerManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Ad test helpers: provider config rows as RemoteConfig hands them over, and a listener that records events. */
public final class Ads {

    public JSONObject basic = new JSONObject();
    public JSONObject advanced = new JSONObject();

    /** Sets the ad networks' stand-ins and the ad singletons back to a fresh start (statics outlive a test). */
    public static void resetStandIns() throws Exception {
        Class<?>[] types = {MobileAds.class, e_2.class, IronSource.class, AdSdk.class, PrivacySettings.class, MoPub.class,
                InMobiSdk.class, AdMobInitializer.class, MoPubInitializer.class, TimerManager.class, ConsentManager.class};
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    /** Adds the basic and advanced rows of a provider with plain values; returns the advanced row to change. */
    public JSONObject row(String id, String className) throws JSONException {
        basic.put(id, new JSONObject().put("priority", 1).put("isEnabled", 1).put("dailyViewLimit", -1).put("eventValue", 0.01));
        JSONObject row = new JSONObject().put("name", id).put("className", "com.solrino.providers." + className)
                .put("showAdRefillDelaySeconds", 5).put("availabilityDelaySecondsInitial", 0).put("noFillRetryDelaySeconds", 30)
                .put("lowestSupportedSystemVersion", 21).put("configurationValue1", "unit").put("shouldConsumeBeforeRequestingAgain", 1)
                .put("configurationValue2", "123").put("countries", "all");
        advanced.put(id, row);
        return row;
    }

    /** Registers the rows with the manager as GameController.initAds does. */
    public AdManager load(AdManager manager) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("SolriNoProvidersBasic", basic);
        data.put("SolriNoProvidersAdvanced", advanced);
        ProviderLoader.registry = new ProviderRegistry<>();
        ProviderLoader.loadProviders(manager, data);
        return manager;
    }

    /** A new AdManager with its one-second ticker stopped: tests pass the time to the providers themselves. */
    public static AdManager manager() throws Exception {
        AdManager manager = new AdManager();
        Field timer = AdManager.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(manager)).cancel();
        return manager;
    }

    /** Records the events AdManager hands to its interstitial and video listeners. */
    public static class Recorder implements InterstitialListener, RewardedVideoListener {
        public final List<String> events = new ArrayList<>();

        public void onAdError(AdProvider p, HashMap<String, String> info, AdProviderError error) {
            events.add(info == null ? "error without info" : "error");
        }
        public void onAdShown(AdProvider p, HashMap<String, String> info) { events.add("shown"); }
        public void onAdImpression(AdProvider p, HashMap<String, String> info) { events.add("impression"); }
        public void onAdCompleted(AdProvider p, HashMap<String, String> info) { events.add("completed"); }
        public void onAdWillPresent(AdProvider p, HashMap<String, String> info) { events.add("willPresent"); }
        public void onAdClicked(AdProvider p, HashMap<String, String> info) { events.add("clicked"); }
    }
}
