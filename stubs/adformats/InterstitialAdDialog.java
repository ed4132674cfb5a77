package adformats;

import adsdk.AdDisplayListener;
import adsdk.LoadedAd;

/**
 * Stand-in for AppLovin's interstitial dialog (not served here): showing displays and hides the ad
 * at once, since nothing is shown.
 */
public class InterstitialAdDialog {
    private AdDisplayListener listener;

    public void setAdDisplayListener(AdDisplayListener listener) {
        this.listener = listener;
    }

    public void showAndRender(LoadedAd ad) {
        if (listener == null) {
            return;
        }
        listener.adDisplayed(ad);
        listener.adHidden(ad);
    }
}
