package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;

/**
 * Stand-in for MoPub's interstitial (not served here). A load ends in "no fill" or "loaded"
 * (MoPub.fill); a shown ad is shown and dismissed at once, since nothing is shown. Callbacks come
 * later on the main thread.
 */
public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        /**
         * This stub never calls it.
         */
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * Both arguments are ignored, unlike MoPub, which uses the activity to show the ad and the ad
     * unit id to request it.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = MoPub.fill;
        final boolean filled = ready;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready || listener == null) {
            return false;
        }
        ready = false;
        final InterstitialAdListener shownTo = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            shownTo.onInterstitialShown(this);
            shownTo.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
