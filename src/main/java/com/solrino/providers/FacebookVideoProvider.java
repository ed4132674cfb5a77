/*
 * Adapts a Facebook Audience Network RewardedVideoAd to the shared video provider interface.
 * Unless an ad is ready, requestAd calls createFacebookRV. That method calls b on any previous
 * instance and then, on the UI thread, builds a new one for configurationValue1, attaches the
 * listener from addListener and calls d. The listener sets didFailToFetchAd and canRequestAds and
 * reports impressions and closes. mIsShowing keeps onDestroy from releasing an ad while it is on
 * screen.
 */
package com.solrino.providers;

import android.app.Activity;

import com.facebook.ads.e_2;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.HashMap;

import ads.limit.AdProviderError;

import app.util.Logger;

public class FacebookVideoProvider extends SolriNoVideoProvider {
    private static final String TAG = "FacebookVideoProvider";
    private RewardedVideoAd mFacebookVideoAd;
    private boolean mIsShowing = false;

    @Override
    public void initializeAdProvider(Activity activity) {
        super.initializeAdProvider(activity);

        e_2.a(activity.getApplicationContext());
        mActivity = activity;
        canRequestAds = true;
        didFailToFetchAd = false;
    }

    @Override
    public boolean isReadyToPresentAd() {
        if (!super.isReadyToPresentAd())
            return false;

        if(mFacebookVideoAd == null)
            return false;

        // Readiness is the result of c on the current instance.
        return mFacebookVideoAd.c();
    }

    @Override
    protected void requestAd() {
        super.requestAd();

        if (isReadyToPresentAd())
            return;

        createFacebookRV(mActivity);
    }

    @Override
    public void onDestroy(Activity activity, boolean isFinished) {
        super.onDestroy(activity, isFinished);

        // An ad that is being shown is never released here.
        if (mIsShowing)
            return;

        // Releases the ad when the activity is finishing, or otherwise when c returns false; e.g.
        // isFinished false with c true keeps the ad for the next activity.
        if (mFacebookVideoAd != null && (isFinished || !mFacebookVideoAd.c())) {
            mFacebookVideoAd.b();
            mFacebookVideoAd = null;

            // A null field plus reopened requests lets the next requestAd build a new instance.
            canRequestAds = true;
        }
    }

    @Override
    public void presentAd() {
        super.presentAd();

        solriNoProviderListener.onAdWillPresent(this, null);

        if (isReadyToPresentAd()) {
            // Set before f is called so an onDestroy during display skips the release;
            // onRewardedVideoClosed clears it.
            mIsShowing = true;
            mFacebookVideoAd.f();
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("details", "Not ready to present Ad");
            solriNoProviderListener.onAdError(FacebookVideoProvider.this, params, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
            mIsShowing = false;
        }
    }

    private void createFacebookRV(final Activity activity) {
        // b is called on the old instance even when activity is null, and the field still refers
        // to it afterwards.
        if (mFacebookVideoAd != null)
            mFacebookVideoAd.b();

        if(activity == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared inside the UI runnable, so canRequestAds stays true until the runnable
                // runs.
                canRequestAds = false;
                mFacebookVideoAd = new RewardedVideoAd(activity.getApplicationContext(), configurationValue1);
                // The listener is attached before d is called on the new instance.
                addListener(mFacebookVideoAd);
                mFacebookVideoAd.d();
            }
        });
    }

    private void addListener(final RewardedVideoAd ad) {
        ad.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad loggedAd) {
                // The impression callback, not a display callback, is what reports onAdImpression
                // here.
                solriNoProviderListener.onAdImpression(FacebookVideoProvider.this, null);
            }

            @Override
            public void onRewardedVideoClosed() {
                mIsShowing = false;
                canRequestAds = true;
                // Every close reports onAdCompleted; completion is not tracked.
                solriNoProviderListener.onAdCompleted(FacebookVideoProvider.this, null);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad loadedAd) {
                // canRequestAds is left false after a load; it reopens only on close or error.
                didFailToFetchAd = false;
                Logger.log(TAG, "Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad clickedAd) {
                // rewarded video ad clicked.
            }

            @Override
            public void onError(com.facebook.ads.Ad failedAd, com.facebook.ads.AdError error) {
                // A failure reopens requests and marks the fetch failed; solriNoProviderListener
                // is not notified.
                canRequestAds = true;
                didFailToFetchAd = true;
                Logger.log(TAG, "Rewarded video ad failed to load: " + error.c());
            }
        });
    }

}
