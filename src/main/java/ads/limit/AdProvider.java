/*
 * Sets the contract for one ad source that AdManager registers, activates, ticks and queries,
 * along with the callbacks through which events are reported. A provider gets its
 * ProviderEventListener from setListener and reports events through it. AdManager implements that
 * listener and routes each event by kooAdType.
 */
package ads.limit;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public interface AdProvider {
    interface ProviderBaseListener {
         void onAdError(AdProvider provider, HashMap<String, String> info, AdProviderError error);
         void onAdShown(AdProvider provider, HashMap<String, String> info);
         void onAdWillPresent(AdProvider provider, HashMap<String, String> info);
         void onAdCompleted(AdProvider provider, HashMap<String, String> info);
    }

    interface ProviderEventListener extends ProviderBaseListener {
         void onAdClicked(AdProvider provider, HashMap<String, String> info);
         void onAdImpression(AdProvider provider, HashMap<String, String> info);
    }

    void initializeAdProvider(Activity host);
    void onAppNewSession();
    void startPreloadingAds();
    void stopPreloadingAds();
    boolean isReadyToPresentAd();
    void presentAd();
    void onDestroy(Activity activity, boolean isFinishing);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStart(Activity activity);
    void onStop(Activity activity);
    /**
     * AdManager's timer calls this about once a second with the milliseconds elapsed since its
     * previous run.
     */
    void updateWithTimeInterval(long millis);
    String name();
    /**
     * Lower values come first in AdManager.getReadyProviders.
     */
    int priority();
    /**
     * Compared with Build.VERSION.SDK_INT; the device must be at this API level or higher to be
     * eligible.
     */
    int lowestSupportedSystemVersion();
    boolean isEnabled();
    String identifier();
    /**
     * Entries are country codes or "all", compared ignoring case.
     */
    String[] getCountries();
    AdType kooAdType();
    void setListener(ProviderEventListener eventListener);
    double eventValue();
    void setContext(Context context);
    void setActivity(Activity activity);
    void setNoFillRetryMultiplier(int multiplier);
}
