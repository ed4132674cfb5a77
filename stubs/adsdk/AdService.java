package adsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AppLovin's ad service (not served here): a load ends in "no fill" or "loaded"
 * (AdSdk.fill), answered later on the main thread.
 */
public class AdService {

    public void loadNextAd(AdSize size, final AdLoadListener listener) {
        final boolean filled = AdSdk.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                listener.adReceived(new LoadedAd());
            } else {
                listener.failedToReceiveAd(AdSdk.NO_FILL);
            }
        });
    }
}
