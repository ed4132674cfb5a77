/*
 * Interstitial ad callbacks, from loading to click.
 */
package listener;

import error.IronSourceError;

/**
 * Stand-in for IronSource's interstitial callbacks (not served here).
 */
public interface InterstitialAdListener {
    void onInterstitialAdReady();
    void onInterstitialAdLoadFailed(IronSourceError error);
    void onInterstitialAdOpened();
    void onInterstitialAdClosed();
    void onInterstitialAdShowSucceeded();
    void onInterstitialAdShowFailed(IronSourceError error);
    void onInterstitialAdClicked();
}
