/*
 * Video ad callbacks; AdManager passes impressions here even when the info map is null, unlike on
 * the interstitial path.
 */
package ads.limit;

import java.util.HashMap;

public interface VideoListener {
    void onAdError(AdProvider provider, HashMap<String, String> info, AdProviderError error);
    void onAdWillPresent(AdProvider provider, HashMap<String, String> info);
    void onAdShown(AdProvider provider, HashMap<String, String> info);
    void onAdCompleted(AdProvider provider, HashMap<String, String> info);
    void onAdImpression(AdProvider provider, HashMap<String, String> info);
}
