package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the Google Mobile Ads (AdMob) SDK entry point, which is not served here. It starts
 * nothing and hands out rewarded video objects. Loads end in "no fill" unless a test sets fill.
 */
public class MobileAds {

    /** Set by tests only: when true, loads end in "loaded". */
    public static boolean fill;
    /** Read by tests only: the request of the latest load. */
    public static AdRequest lastRequest;

    public static void initialize(Context context) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
