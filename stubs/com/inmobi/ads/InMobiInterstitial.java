package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

/**
 * Stand-in for InMobi's interstitial (not served here). A load ends in "no fill" or "loaded"
 * (InMobiSdk.fill); showing displays and dismisses at once, since nothing is shown.
 */
public class InMobiInterstitial {
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = InMobiSdk.fill;
        if (ready) {
            listener.onAdLoadSucceeded(this);
        } else {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onAdDisplayed(this);
        listener.onAdDismissed(this);
    }
}
