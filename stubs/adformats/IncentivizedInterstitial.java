package adformats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adsdk.AdDisplayListener;
import adsdk.AdLoadListener;
import adsdk.AdSdk;
import adsdk.AdSize;
import adsdk.LoadedAd;

/**
 * Stand-in for AppLovin's rewarded (incentivized) ad (not served here). A preload ends in "no fill"
 * or "loaded" (AdSdk.fill); a shown ad is displayed and hidden at once, since nothing is shown.
 * Callbacks come later on the main thread.
 */
public class IncentivizedInterstitial {
    private LoadedAd ad;

    public static IncentivizedInterstitial create(Context context) {
        return new IncentivizedInterstitial();
    }

    public void preload(final AdLoadListener listener) {
        AdSdk.getInstance(null).getAdService().loadNextAd(AdSize.INTERSTITIAL, new AdLoadListener() {
            @Override
            public void adReceived(LoadedAd loaded) {
                ad = loaded;
                listener.adReceived(loaded);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Activity activity, Object rewardListener, Object playbackListener, AdDisplayListener displayListener) {
        if (ad == null) {
            return;
        }
        final LoadedAd shown = ad;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            displayListener.adDisplayed(shown);
            displayListener.adHidden(shown);
        });
    }
}
