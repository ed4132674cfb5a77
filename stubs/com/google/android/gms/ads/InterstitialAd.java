package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's InterstitialAd (not served here). A load ends in "no fill" or "loaded"
 * (MobileAds.fill); showing opens and closes at once, since nothing is shown.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = MobileAds.fill;
        AdRequest.answer(request, listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
