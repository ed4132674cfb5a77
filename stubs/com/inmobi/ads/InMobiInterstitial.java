package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

/**
 * Stand-in for InMobi's interstitial (not served here). A load ends in "no fill" or "loaded"
 * (InMobiSdk.fill); a shown ad is displayed and dismissed at once, since nothing is shown.
 * Callbacks come later on the main thread.
 */
public class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = InMobiSdk.fill;
        final boolean filled = ready;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                listener.onAdLoadSucceeded(this);
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdDisplayed(this);
            listener.onAdDismissed(this);
        });
    }
}
