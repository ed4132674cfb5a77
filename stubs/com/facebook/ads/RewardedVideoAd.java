package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's RewardedVideoAd (not served here), under the short
 * method names the providers call: d() load, c() is loaded, f() show, b() destroy. A load ends in
 * "no fill" or "loaded" (e_2.fill); showing plays through at once, since nothing is shown.
 */
public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void d() {
        loaded = e_2.fill;
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean c() {
        return loaded;
    }

    public void f() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    public void b() {
        loaded = false;
        listener = null;
    }
}
