package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for AdMob's rewarded video (not served here). A load ends in "no fill" or "loaded"
 * (MobileAds.fill); a shown video plays through at once, since nothing is shown. Callbacks come
 * later on the main thread, as from the SDK.
 */
public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.lastRequest = request;
        loaded = MobileAds.fill;
        final boolean filled = loaded;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener shownTo = listener;
        main.post(() -> {
            shownTo.onRewardedVideoAdOpened();
            shownTo.onRewardedVideoStarted();
            shownTo.onRewardedVideoCompleted();
            shownTo.onRewarded(new RewardItem());
            shownTo.onRewardedVideoAdClosed();
        });
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
