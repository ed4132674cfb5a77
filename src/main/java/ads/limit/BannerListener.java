/*
 * Receives banner events from AdManager; its error callback carries no info map, and it gets no
 * clicks.
 */
package ads.limit;

import java.util.HashMap;

public interface BannerListener {
    void onAdError(AdProvider provider, AdProviderError error);
    void onAdCompleted(AdProvider provider, HashMap<String, String> info);
    void onAdWillPresent(AdProvider provider, HashMap<String, String> info);
    void onAdShown(AdProvider provider, HashMap<String, String> info);
}
