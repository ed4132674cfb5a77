/*
 * Refreshes ad providers, then updates analytics. A user who has purchased gets only video and
 * banner providers refreshed, unless the "interstitialForIAPUser" flag is on, in which case all
 * providers refresh as for any other user.
 */
package app.support;

import ads.limit.AdManager;
import ads.limit.AdType;
import app.game.AnalyticsTracker;
import app.game.FeatureFlags;
import app.tracker.UserValueTracker;

public class AdDisplayController {

    private final AdManager adManager;

    public AdDisplayController(AdManager adManager) {
        this.adManager = adManager;
    }

    public void showAds() {
        if (UserValueTracker.getInstance().hasPurchased() && !FeatureFlags.getInstance().isEnabled("interstitialForIAPUser")) {
            adManager.refreshProviders(AdType.KooAdTypeVideo);
            adManager.refreshProviders(AdType.KooAdTypeBanner);
        }else{
            adManager.refreshAllProviders();
        }

        AnalyticsTracker.update();
    }
}
