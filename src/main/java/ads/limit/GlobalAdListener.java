/*
 * Base callbacks for events of every ad type; AdManager calls them before any type-specific
 * listener.
 */
package ads.limit;

import java.util.HashMap;

public interface GlobalAdListener {
    void onAdError(AdProvider provider, HashMap<String, String> info, AdProviderError error);
    void onAdShown(AdProvider provider, HashMap<String, String> info);
    void onAdWillPresent(AdProvider provider, HashMap<String, String> info);
    void onAdCompleted(AdProvider provider, HashMap<String, String> info);
}
