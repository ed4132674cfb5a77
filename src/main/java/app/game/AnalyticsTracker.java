package app.game;

import ads.limit.AdManager;
import ads.limit.AdProvider;
import ads.limit.AdType;

import app.game2.GameController;

import com.solrino.providers.SolriNoBannerProvider;

/**
 * Keeps banners in step with the no-ads purchase (the banner placement itself is the ads part's).
 */
public class AnalyticsTracker {

    /** Banners load unless no ads were bought. */
    public static void update() {
        AdManager ads = GameController.getInstance().getAdsManager();
        if (ads == null) {
            return;
        }
        if (UserManager.getInstance() != null && UserManager.getInstance().hasPurchasedNoAds()) {
            onNoAdsPurchased();
        } else {
            ads.startPreloading(AdType.KooAdTypeBanner);
        }
    }

    /** Banners stop loading and the shown ones come down. */
    public static void onNoAdsPurchased() {
        AdManager ads = GameController.getInstance().getAdsManager();
        if (ads == null) {
            return;
        }
        ads.stopPreloading(AdType.KooAdTypeBanner);
        for (AdProvider provider : ads.getAvailableProviders(AdType.KooAdTypeBanner)) {
            if (provider instanceof SolriNoBannerProvider) {
                ((SolriNoBannerProvider) provider).removeAd();
            }
        }
    }
}
