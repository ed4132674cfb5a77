package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's RewardedVideoAd (not served here), under the short
 * method names the providers call: d() load, c() is loaded, f() show, b() destroy. A load ends in
 * "no fill" or "loaded" (e_2.fill); a shown video plays through at once, since nothing is shown.
 * Callbacks come later on the main thread.
 */
public class RewardedVideoAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void d() {
        loaded = e_2.fill;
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

    public boolean c() {
        return loaded;
    }

    public void f() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    public void b() {
        loaded = false;
        listener = null;
    }
}
