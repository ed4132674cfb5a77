package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import error.IronSourceError;
import listener.InterstitialAdListener;
import placement.VideoPlacement;
import rewarded.RewardedVideoCallbacks;

/**
 * Stand-in for the IronSource (Supersonic) mediation SDK facade, which is not served here.
 * Interstitial loads and rewarded video availability end in
 * "no fill" unless a test sets fill; a shown ad plays through at once, since nothing is shown.
 * Callbacks come later on the main thread, as from the SDK.
 */
public class IronSource {

    /** Set by tests only: when true, loads end in "loaded". */
    public static boolean fill;
    /** Read by tests only: the consent last given to the SDK, null before any. */
    public static Boolean consent;

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    /** The IronSource code for "no ads to show". */
    static final int NO_FILL = 509;

    private static InterstitialAdListener interstitialListener;
    private static RewardedVideoCallbacks rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoStarted;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO && rewardedVideoListener != null) {
                rewardedVideoStarted = true;
                final RewardedVideoCallbacks listener = rewardedVideoListener;
                new Handler(Looper.getMainLooper()).post(() -> listener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable()));
            }
        }
    }

    public static void setUserId(String userId) {
    }

    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }

    public static void setInterstitialListener(InterstitialAdListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        interstitialReady = fill;
        final InterstitialAdListener listener = interstitialListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialReady) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(new IronSourceError(NO_FILL, "No ads to show"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady || interstitialListener == null) {
            return;
        }
        interstitialReady = false;
        final InterstitialAdListener listener = interstitialListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoCallbacks listener) {
        rewardedVideoListener = listener;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    /** Once started, the SDK keeps a video loaded whenever there is fill. */
    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoStarted && fill;
    }

    public static void showRewardedVideo() {
        if (!isRewardedVideoAvailable() || rewardedVideoListener == null) {
            return;
        }
        final RewardedVideoCallbacks listener = rewardedVideoListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new VideoPlacement());
            listener.onRewardedVideoAdClosed();
            listener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
