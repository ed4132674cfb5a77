package com.google.android.gms.ads.reward;

/**
 * Stand-in for AdMob's rewarded video callbacks (not served here).
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLeftApplication();
    void onRewarded(RewardItem rewardItem);
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoStarted();
    void onRewardedVideoCompleted();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
}
