package adformats;

import android.content.Context;

import adsdk.AdSdk;

/**
 * Stand-in for AppLovin's interstitial factory (not served here).
 */
public class InterstitialAd {

    public static InterstitialAdDialog create(AdSdk sdk, Context context) {
        return new InterstitialAdDialog();
    }
}
