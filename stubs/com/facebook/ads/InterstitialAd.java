package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd (not served here), under the short
 * method names the providers call: e() load, d() is loaded, c() is invalidated, h() show,
 * b() destroy. A load ends in "no fill" or "loaded" (e_2.fill); showing displays and dismisses at
 * once, since nothing is shown.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void e() {
        loaded = e_2.fill && !destroyed;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean d() {
        return loaded;
    }

    public boolean c() {
        return destroyed;
    }

    public void h() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }

    public void b() {
        loaded = false;
        destroyed = true;
    }
}
