package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's rewarded video callbacks (not served here).
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoCompleted();
    void onLoggingImpression(Ad ad);
    void onRewardedVideoClosed();
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onError(Ad ad, AdError error);
}
