/*
 * AdMob banner provider for the SolriNo provider framework. fetchBannerAd creates and loads a
 * single AdView on the UI thread unless one already exists. The listener then either marks the
 * banner ready and reports onAdShown, or tears the view down and reports onAdError. presentAd
 * moves the view into bannerAdsHolderFragment, and removeAd detaches, destroys and clears it, so a
 * later fetch builds a new view. The consent flag decides whether the request carries the "npa"
 * extra.
 */
package com.solrino.providers;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.limit.AdProviderError;

import app.util.Logger;

import app.consent.ConsentListener;

public class AdMobBannerProvider extends SolriNoBannerProvider implements ConsentListener {

    /**
     * Null means no banner exists; while it is non-null, createAdMobBannerAd returns without
     * loading another.
     */
    private AdView adView;
    /**
     * Set only by onAdLoaded and cleared on failure and in removeAd; it gates isReadyToPresentAd.
     */
    private boolean mIsBannerAdReady;
    /**
     * Defaults to false, so every request carries npa "1" until updateUserDidProvideConsent(true)
     * is called.
     */
    boolean hasGDPRConsent;


    private void createAdMobBannerAd() {
        if (mActivity == null) {
            return;
        }

        if (adView != null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = new AdView(mActivity);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger.log("AdMobBanner", "Ad Failed : ErrorCode: " + errorCode);

                        // removeAd already destroys and nulls adView, so after it the null check
                        // below skips a second destroy.
                        if (mIsBannerAdReady) {
                            removeAd();
                        }

                        mIsBannerAdReady = false;

                        if (adView != null) {
                            adView.destroy();
                        }
                        adView = null;

                        // The error is sent with no details map.
                        solriNoProviderListener.onAdError(AdMobBannerProvider.this, null, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                        Logger.log("AdMobBanner", "Ad Loaded");
                        mIsBannerAdReady = true;
                        // onAdShown is reported as soon as the ad loads, before presentAd puts the
                        // view on screen.
                        solriNoProviderListener.onAdShown(AdMobBannerProvider.this, null);
                    }
                });

                // Tablets get SMART_BANNER; other devices get the fixed BANNER size.
                if (isDeviceTablet) {
                    adView.setAdSize(AdSize.SMART_BANNER);
                } else {
                    adView.setAdSize(AdSize.BANNER);
                }
                adView.setAdUnitId(configurationValue1);

                Bundle extras = new Bundle();
                // Without consent, the "npa" extra set to "1" is attached to the request.
                if(!hasGDPRConsent){
                    extras.putString("npa", "1");
                }

                AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                adView.loadAd(adRequest);
                Logger.log("AdMobBanner", "Load Ad" );
            }
        });
    }

    private void removeFromParent() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    @Override
    public void fetchBannerAd() {
        super.fetchBannerAd();
        createAdMobBannerAd();
    }

    @Override
    public void initializeAdProvider(Activity activity) {
        super.initializeAdProvider(activity);

        mIsBannerAdReady = false;
        canRequestAds = true;
        isAvailableForTablet = true;
    }

    @Override
    public void presentAd() {
        super.presentAd();
        solriNoProviderListener.onAdWillPresent(this, null);

        // Android rejects adding a view that already has a parent, so it is detached first.
        removeFromParent();

        bannerAdsHolderFragment.addAdView(adView);
    }

    @Override
    public void removeAd() {
        // Afterwards adView is null, so the next fetchBannerAd creates and loads a fresh view.
        super.removeAd();
        removeFromParent();
        if(adView != null) {
            adView.destroy();
            adView = null;

        }
        mIsBannerAdReady = false;
    }

    @Override
    public boolean isReadyToPresentAd() {
        if (!super.isReadyToPresentAd()) {
            return false;
        }

        // Both the superclass check and a completed load are needed.
        return mIsBannerAdReady;
    }

    @Override
    public void updateUserDidProvideConsent(boolean didProvideConsent) {
        // Only requests built after this call see the new value; a banner that is already loaded
        // keeps its request.
        hasGDPRConsent = didProvideConsent;
    }
}
