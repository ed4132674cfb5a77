package adformats;

import android.os.Handler;
import android.os.Looper;

import adsdk.AdDisplayListener;
import adsdk.LoadedAd;

/**
 * Stand-in for AppLovin's interstitial dialog (not served here): a shown ad is displayed and
 * hidden at once, since nothing is shown; callbacks come later on the main thread.
 */
public class InterstitialAdDialog {
    private AdDisplayListener listener;

    public void setAdDisplayListener(AdDisplayListener listener) {
        this.listener = listener;
    }

    public void showAndRender(final LoadedAd ad) {
        final AdDisplayListener shownTo = listener;
        if (shownTo == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            shownTo.adDisplayed(ad);
            shownTo.adHidden(ad);
        });
    }
}
