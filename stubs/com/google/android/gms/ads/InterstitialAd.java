package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's InterstitialAd (not served here). A load ends in "no fill" or "loaded"
 * (MobileAds.fill); a shown ad opens and closes at once, since nothing is shown. Callbacks come
 * later on the main thread, as from the SDK.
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
        loaded = AdRequest.answer(request, listener);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final AdListener shownTo = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            shownTo.onAdOpened();
            shownTo.onAdClosed();
        });
    }
}
