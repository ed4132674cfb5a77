package adsdk;

/**
 * Stand-in for AppLovin's display callbacks (not served here).
 */
public interface AdDisplayListener {
    void adDisplayed(LoadedAd ad);
    void adHidden(LoadedAd ad);
}
