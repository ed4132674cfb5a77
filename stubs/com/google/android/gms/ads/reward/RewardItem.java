package com.google.android.gms.ads.reward;

/**
 * Stand-in for AdMob's reward item (not served here).
 */
public class RewardItem {
}
