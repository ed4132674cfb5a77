/*
 * Wraps a Google Mobile Ads rewarded video object behind the shared video provider interface. It
 * turns the ad's load, reward and close callbacks into calls on solriNoProviderListener. requestAd
 * loads an ad only when isReadyToPresentAd reports none ready, and the load, the readiness
 * refreshes and presentAd all run their ad calls on the main looper. The flags canRequestAds and
 * didFailToFetchAd are set here and in the callbacks. mIsAdReadyToPresent, mIsShowing and
 * mHasRewarded follow one ad from load to close, and consent reported through
 * updateUserDidProvideConsent affects only the next load.
 */
package com.solrino.providers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;

import ads.limit.AdProviderError;

import app.consent.ConsentListener;
import app.errorlog.ErrorLogger;
import app.util.Logger;

public class AdMobVideoProvider extends SolriNoVideoProvider implements RewardedVideoAdListener, ConsentListener {
    /**
     * Fetched from MobileAds for an activity and set to null by onDestroy; loadRewardedVideoAd
     * fetches it again when it is null.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Cached result of isLoaded, refreshed on the main looper by isReadyToPresentAd and
     * onRewardedVideoAdLoaded, and cleared on load failure, close and destroy.
     */
    private boolean mIsAdReadyToPresent = false;
    /**
     * True from show until onRewardedVideoAdClosed, or until show throws; while it is true
     * onDestroy keeps the ad.
     */
    private boolean mIsShowing = false;
    /**
     * Set by onRewarded and cleared after every close, so the choice between onAdCompleted and a
     * skip error applies to one ad at a time.
     */
    private boolean mHasRewarded = false;
    /**
     * Starts true, so requests carry no npa extra until consent is reported as withheld.
     */
    boolean hasGDPRConsent = true;

    @Override
    public void initializeAdProvider(final Activity activity) {
        super.initializeAdProvider(activity);
        // With no activity no instance is fetched here, so isReadyToPresentAd stays false until
        // loadRewardedVideoAd fetches one from mActivity.
        if(activity == null)
            return;

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        // The listener and the request flags are set inside this runnable, so canRequestAds turns
        // true only when it runs, not when initializeAdProvider returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd == null)
                    return;
                mRewardedVideoAd.setRewardedVideoAdListener(AdMobVideoProvider.this);
                canRequestAds = true;
                didFailToFetchAd = false;
            }
        });
    }

    @Override
    public boolean isReadyToPresentAd() {
        if(!super.isReadyToPresentAd())
            return false;

        if(mRewardedVideoAd == null)
            return false;

        // isLoaded is read later on the main looper, so this call returns the value cached by an
        // earlier check or by onRewardedVideoAdLoaded; only a later call sees the refreshed value.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(mRewardedVideoAd != null) {
                    mIsAdReadyToPresent = mRewardedVideoAd.isLoaded();
                }
            }
        });

        return mIsAdReadyToPresent;
    }

    @Override
    public void onDestroy(Activity activity, boolean isFinished) {
        // Keeps the ad while it is showing, or while a loaded ad waits and the activity is not
        // finishing; e.g. ready true with isFinished false returns early.
        if ((mIsAdReadyToPresent && !isFinished) || mIsShowing) {
            return;
        }

        mIsAdReadyToPresent = false;
        if(mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(activity);
        }
        // A null field makes isReadyToPresentAd return false and makes the next load fetch a fresh
        // instance.
        mRewardedVideoAd = null;

        canRequestAds = true;
    }

    @Override
    public void onPause(Activity activity) {
       if(mRewardedVideoAd != null) {
           mRewardedVideoAd.pause(activity);
       }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        if(mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(activity);
        }
    }

    private void loadRewardedVideoAd() {
        // Cleared at once, before the posted load runs; only onRewardedVideoAdFailedToLoad,
        // onRewardedVideoAdClosed or the catch below set it back to true.
        canRequestAds = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without an activity the attempt is marked failed and canRequestAds is left
                    // as set above.
                    if(mActivity == null) {
                        didFailToFetchAd = true;
                        return;
                    }

                    if(mRewardedVideoAd == null)
                    {
                        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
                    }

                    // The listener is set again on each load because the instance may have just
                    // been fetched after onDestroy.
                    mRewardedVideoAd.setRewardedVideoAdListener(AdMobVideoProvider.this);

                    // Ads are non-personalised once consent is reported as withheld.
                    Bundle extras = new Bundle();
                    if(!hasGDPRConsent){
                        extras.putString("npa", "1");
                    }
                    // configurationValue1 is passed as the ad unit id.
                    mRewardedVideoAd.loadAd(configurationValue1,
                            new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                }catch (Exception e) {
                    // Any exception while fetching or loading is logged, marks the fetch failed
                    // and reopens requests.
                    ErrorLogger.getInstance().logException("admob rv error", e.getMessage(), e);
                    canRequestAds = true;
                    didFailToFetchAd = true;
                }
            }
        });

    }

    @Override
    protected void requestAd() {
        super.requestAd();

        // A loaded ad is kept rather than replaced; the check uses the cached flag, so it depends
        // on the last refresh.
        if(isReadyToPresentAd())
            return;

        loadRewardedVideoAd();
    }


    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only records the reward; reporting waits until the ad closes.
        mHasRewarded = true;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Logger.log("Admob", "Admob video fail "+errorCode);
        // Clearing readiness makes isReadyToPresentAd return false until a later isLoaded check
        // finds an ad.
        canRequestAds = true;
        didFailToFetchAd = true;
        mIsAdReadyToPresent = false;
    }

    @Override
    public void onRewardedVideoStarted() {
        // The impression is reported when playback starts, with null extra data.
        solriNoProviderListener.onAdImpression(this, null);
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        mIsShowing = false;
        // A shown ad is used up, so the next requestAd loads a new one.
        mIsAdReadyToPresent = false;
        canRequestAds = true;
        // A close with no prior onRewarded counts as a skip and is reported through onAdError.
        if(mHasRewarded)
            solriNoProviderListener.onAdCompleted(this, null);
        else
        {
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("details", "Skipped watching rewarded video");
            solriNoProviderListener.onAdError(this, params, AdProviderError.SolriNoProviderErrorSkipped);
        }

        mHasRewarded = false;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.log("AdMob", "Admob Video Loaded");
        // Readiness is confirmed with isLoaded on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onDestroy may have released the instance before this runnable runs.
                if(mRewardedVideoAd == null)
                    return;

                mIsAdReadyToPresent = mRewardedVideoAd.isLoaded();
                if(mIsAdReadyToPresent)
                {
                    // A successful load does not touch canRequestAds, so it stays false from
                    // loadRewardedVideoAd until the ad closes or a load fails.
                    didFailToFetchAd = false;
                }
            }
        });
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void presentAd() {
        super.presentAd();

        // Sent before the posted check, so the listener gets it ahead of a not-ready error as well
        // as ahead of a show.
        solriNoProviderListener.onAdWillPresent(this, customData);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The decision uses isLoaded directly, not mIsAdReadyToPresent.
                    if(mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                        mIsShowing = true;
                        mRewardedVideoAd.show();
                    }
                    else {
                        HashMap<String,String> params = new HashMap<String,String>();
                        params.put("details", "Not ready to present Ad");
                        solriNoProviderListener.onAdError(AdMobVideoProvider.this, params, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
                    }
                } catch (Exception e) {
                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("details", e.getMessage());
                    solriNoProviderListener.onAdError(AdMobVideoProvider.this, params, AdProviderError.SolriNoProviderErrorInternal);
                    // Clearing mIsShowing lets onDestroy release the ad after a failed show.
                    mIsShowing = false;
                }
            }
        });

    }

    @Override
    public void updateUserDidProvideConsent(boolean userDidProvideConsent) {
        // The value is read when the next request is built, so an ad already loaded keeps the
        // settings it was requested with.
        hasGDPRConsent = userDidProvideConsent;
    }
}
