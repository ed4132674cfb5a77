package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (not served here): callbacks with empty defaults.
 */
public class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
    public void onAdLeftApplication() {}
}
