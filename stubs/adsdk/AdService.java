package adsdk;

/**
 * Stand-in for AppLovin's ad service (not served here): a load ends in "no fill" or "loaded"
 * (AdSdk.fill).
 */
public class AdService {

    public void loadNextAd(AdSize size, AdLoadListener listener) {
        if (AdSdk.fill) {
            listener.adReceived(new LoadedAd());
        } else {
            listener.failedToReceiveAd(AdSdk.NO_FILL);
        }
    }
}
