package com.inmobi.ads.listeners;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

/**
 * Stand-in for InMobi's interstitial callbacks (not served here), with empty defaults.
 */
public abstract class InterstitialAdEventListener {
    public void onAdDismissed(InMobiInterstitial ad) {}
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {}
    public void onAdDisplayed(InMobiInterstitial ad) {}
    public void onAdLoadSucceeded(InMobiInterstitial ad) {}
}
