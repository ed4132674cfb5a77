/*
 * Receives interstitial events from AdManager; impressions arrive only when the provider passes a
 * non-null info map, and clicks are not forwarded here.
 */
package ads.limit;

import java.util.HashMap;

public interface InterstitialListener {
    void onAdError(AdProvider provider, HashMap<String, String> info, AdProviderError error);
    void onAdShown(AdProvider provider, HashMap<String, String> info);
    void onAdImpression(AdProvider provider, HashMap<String, String> info);
    void onAdCompleted(AdProvider provider, HashMap<String, String> info);
    void onAdWillPresent(AdProvider provider, HashMap<String, String> info);
}
