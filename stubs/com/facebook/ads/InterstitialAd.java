package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd (not served here), under the short
 * method names the providers call: e() load, d() is loaded, c() is invalidated, h() show,
 * b() destroy. A load ends in "no fill" or "loaded" (e_2.fill); a shown ad is displayed and
 * dismissed at once, since nothing is shown. Callbacks come later on the main thread.
 */
public class InterstitialAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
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
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean d() {
        return loaded;
    }

    public boolean c() {
        return destroyed;
    }

    public void h() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }

    public void b() {
        loaded = false;
        destroyed = true;
    }
}
