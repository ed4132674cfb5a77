package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import error.IronSourceError;
import listener.InterstitialAdListener;
import placement.VideoPlacement;
import rewarded.RewardedVideoCallbacks;

/**
 * Stand-in for the IronSource (Supersonic) mediation SDK facade, which is not served here (also
 * called under the short name l_2). Interstitial loads and rewarded video availability end in
 * "no fill" unless a test sets fill; showing plays through at once, since nothing is shown.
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
    private static boolean rewardedVideoAvailable;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO && rewardedVideoListener != null) {
                rewardedVideoAvailable = fill;
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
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
        if (interstitialListener == null) {
            return;
        }
        if (interstitialReady) {
            interstitialListener.onInterstitialAdReady();
        } else {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(NO_FILL, "No ads to show"));
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady || interstitialListener == null) {
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    public static void setRewardedVideoListener(RewardedVideoCallbacks listener) {
        rewardedVideoListener = listener;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        if (!rewardedVideoAvailable || rewardedVideoListener == null) {
            return;
        }
        rewardedVideoAvailable = false;
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new VideoPlacement());
        rewardedVideoListener.onRewardedVideoAdClosed();
        rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
