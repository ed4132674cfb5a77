package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's interstitial callbacks (not served here).
 */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
    void onError(Ad ad, AdError error);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
