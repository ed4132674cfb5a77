package adsdk;

/**
 * Stand-in for AppLovin's load callbacks (not served here).
 */
public interface AdLoadListener {
    void adReceived(LoadedAd ad);
    void failedToReceiveAd(int errorCode);
}
