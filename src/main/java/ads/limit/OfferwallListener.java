/*
 * Receives offerwall events from AdManager, clicks included; offerwalls get no impression
 * callback, because AdManager forwards impressions only for interstitial and video.
 */
package ads.limit;

import java.util.HashMap;

public interface OfferwallListener {
    void onAdCompleted(AdProvider provider, HashMap<String, String> info);
    void onAdWillPresent(AdProvider provider, HashMap<String, String> info);
    void onAdError(AdProvider provider, HashMap<String, String> info, AdProviderError error);
    void onAdShown(AdProvider provider, HashMap<String, String> info);
    void onAdClicked(AdProvider provider, HashMap<String, String> info);
}
