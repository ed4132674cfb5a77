package app.game;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import ads.PopupResult;
import ads.limit.AdManager;
import ads.limit.AdProvider;
import ads.limit.AdProviderError;
import ads.limit.AdType;
import ads.limit.BannerListener;

import app.game2.GameController;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.fragments.BannerAdsHolderFragment;
import com.solrino.providers.SolriNoBannerProvider;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Keeps banners in step with the no-ads purchase and puts a banner into the game screen's holder:
 * each available banner provider (on tablets only those that serve tablets) fetches one, and the
 * first that loads is presented. Until one shows, the banner is pending and showBanner tries again.
 */
public class AnalyticsTracker implements BannerListener {

    /** What the game screen does for the tracker's prompts. */
    public interface AnalyticsListener {
        void onPopupResult(PopupResult result);
        void onShowGameComplete();
        void onOpenStore();
    }

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private static Activity activity;
    private static BannerAdsHolderFragment holder;
    private static boolean bannerPending;
    private boolean bannersEnabled = true;

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /** The config's "bannerAdsEnabled" (1 when absent) switches banners on or off. */
    public void configure(JSONObject gameConfig) {
        bannersEnabled = gameConfig == null || gameConfig.optInt("bannerAdsEnabled", 1) == 1;
    }

    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    /** Shows the banner in the holder of the activity set with setActivity. */
    public void start() {
        if (activity instanceof FragmentActivity) {
            showBanner(activity, (BannerAdsHolderFragment) ((FragmentActivity) activity)
                    .getSupportFragmentManager().findFragmentById(R.id.bannerAdsHolderFragment));
        }
    }

    public static boolean isBannerPending() {
        return bannerPending;
    }

    /** Asks the banner providers for an ad for the holder; nothing once no ads were bought. */
    public static void showBanner(Activity source, BannerAdsHolderFragment bannerHolder) {
        AdManager ads = GameController.getInstance().getAdsManager();
        if (ads == null || bannerHolder == null || !instance.bannersEnabled
                || UserManager.getInstance() == null || UserManager.getInstance().hasPurchasedNoAds()) {
            bannerPending = false;
            return;
        }
        activity = source;
        holder = bannerHolder;
        bannerPending = true;
        ads.bannerListener = instance;
        for (AdProvider provider : ads.getAvailableProviders(AdType.KooAdTypeBanner)) {
            SolriNoBannerProvider banner = (SolriNoBannerProvider) provider;
            banner.setBannerAdsHolderFragment(bannerHolder);
            banner.fetchBannerAd();
        }
    }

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
        bannerPending = false;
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

    /** A provider loaded its banner: the first one while pending goes into the holder. */
    @Override
    public void onAdShown(AdProvider provider, HashMap<String, String> info) {
        if (!bannerPending || holder == null || UserManager.getInstance().hasPurchasedNoAds()) {
            return;
        }
        bannerPending = false;
        provider.presentAd();
        holder.showAd();
    }

    @Override
    public void onAdError(AdProvider provider, AdProviderError error) {
    }

    @Override
    public void onAdCompleted(AdProvider provider, HashMap<String, String> info) {
    }

    @Override
    public void onAdWillPresent(AdProvider provider, HashMap<String, String> info) {
    }
}
