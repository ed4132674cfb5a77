/*
 * Loads and shows MoPub interstitials. requestAd is reached from the base class tick; it checks
 * the activity and SDK state and, when no ready ad exists, posts the creation of a fresh
 * MoPubInterstitial to the main thread, disposing of any earlier one. The anonymous listener
 * drives the shared flags: canRequestAds is false while a load is in flight or an ad waits to be
 * shown, and true again after a failure, a dismissal or an expiry. didFailToFetchAd picks the base
 * class retry delay. A loaded ad arms a TimerManager runnable that destroys it unless
 * onInterstitialShown cancels it first.
 */
package com.solrino.providers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.support.MoPubInitializer;

import java.util.HashMap;

import ads.limit.AdProviderError;

import app.consent.ConsentListener;

import app.util.Logger;

import timing.TimerManager;

public class MoPubInterstitialProvider extends SolriNoInterstitialProvider implements ConsentListener {

    /**
     * Current interstitial; it is replaced on every load and nulled when destroyed.
     */
    private MoPubInterstitial mMoPubInterstitialAd;
    /**
     * Expiry runnable scheduled after a load, kept so that showing or destroying the ad can cancel
     * it.
     */
    private Runnable cancelHandler;

    @Override
    public void initializeAdProvider(Activity activity) {
        super.initializeAdProvider(activity);
        MoPubInitializer.getInstance().initialize(activity, configurationValue1);
        canRequestAds = true;
        // The activity is stored after super, which only marks the provider initialized, so
        // createNewMoPubInterstitialAd has an activity to build with.
        this.mActivity = activity;
    }

    @Override
    public void updateUserDidProvideConsent(boolean userDidProvideConsent) {
        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        if (personalInformationManager != null) {
            if (userDidProvideConsent) {
                personalInformationManager.grantConsent();
            } else {
                personalInformationManager.revokeConsent();
            }
        }
    }

    @Override
    public boolean isReadyToPresentAd() {
        if (!super.isReadyToPresentAd()) {
            return false;
        }

        // Readiness comes from the SDK object itself; no object means not ready.
        if (mMoPubInterstitialAd != null) {
            return mMoPubInterstitialAd.isReady();
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy(Activity activity, boolean isForced) {
        super.onDestroy(activity, isForced);

        // The ad is torn down when it is not ready, or in any case when the destroy is forced; a
        // ready ad survives a normal destroy.
        if ((mMoPubInterstitialAd != null && !mMoPubInterstitialAd.isReady()) || (mMoPubInterstitialAd != null && isForced)) {
            Logger.log(
                    "Destroy",
                    name + " destroyed "
                            + activity.getLocalClassName()
                            + " isReady: " + mMoPubInterstitialAd.isReady()
                            + " forced " + isForced);
            mMoPubInterstitialAd.setInterstitialAdListener(null);
            mMoPubInterstitialAd.destroy();
            mMoPubInterstitialAd = null;

            // Clearing the ad reopens requests and cancels its pending expiry, so the timer cannot
            // act on a later ad.
            canRequestAds = true;

            if (cancelHandler != null) {
                TimerManager.getInstance().cancel(cancelHandler);
                cancelHandler = null;
            }

            Logger.log("Mopub", name + " Interstitial Ad " + "Destroyed.");
        }
    }

    @Override
    public void presentAd() {
        // onAdWillPresent fires before the readiness check, so a call made when no ad is ready
        // reports will-present followed by an error.
        solriNoProviderListener.onAdWillPresent(this, null);
        if (isReadyToPresentAd()) {
            // An exception from show is reported as an internal error instead of propagating.
            try {
                mMoPubInterstitialAd.show();
            } catch (Exception e) {
                solriNoProviderListener.onAdError(this, customData, AdProviderError.SolriNoProviderErrorInternal);
            }
        } else {
            // This error carries a fresh map with a details entry instead of customData.
            HashMap serializableData = new HashMap();
            serializableData.put("details", "Not ready to present Ad");
            solriNoProviderListener.onAdError(this, serializableData, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
        }
    }

    @Override
    protected void requestAd() {
        super.requestAd();

        if (mActivity == null) {
            return;
        }

        // Before MoPub finishes initializing the request is skipped; canRequestAds stays true, so
        // the base tick tries again after its delay.
        if (!MoPub.isSdkInitialized()) {
            return;
        }

        // A ready ad is kept; only a missing or not-ready one is replaced.
        if (!isReadyToPresentAd()) {
            createNewMoPubInterstitialAd();
        }
    }

    private void createNewMoPubInterstitialAd() {
        if (mActivity == null) {
            return;
        }

        // Any exception inside this runnable is printed and swallowed, so a failure here reaches
        // no listener.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The previous ad is detached and destroyed so that one interstitial object at
                    // most is live.
                    if (mMoPubInterstitialAd != null) {
                        mMoPubInterstitialAd.setInterstitialAdListener(null);
                        mMoPubInterstitialAd.destroy();
                        mMoPubInterstitialAd = null;
                    }

                    mMoPubInterstitialAd = new MoPubInterstitial(mActivity, configurationValue1);
                    mMoPubInterstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            // A success clears the failure flag, so the base tick uses the refill
                            // delay rather than the no-fill delay.
                            didFailToFetchAd = false;

                            // Drops the loaded ad when the timer fires before it was shown
                            cancelHandler = new Runnable() {
                                @Override
                                public void run() {
                                    if (mMoPubInterstitialAd != null) {
                                        mMoPubInterstitialAd.destroy();
                                        mMoPubInterstitialAd.setInterstitialAdListener(null);
                                        mMoPubInterstitialAd = null;
                                    }

                                    canRequestAds = true;
                                    // Marking a failure makes the base tick retry on the no-fill
                                    // delay.
                                    didFailToFetchAd = true;

                                    Logger.log("Mopub", "Destroyed from timer");
                                }
                            };
                            TimerManager.getInstance().schedule(cancelHandler);
                            Logger.log("Mopub", "Interstitial Loaded");
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            canRequestAds = true;
                            didFailToFetchAd = true;
                            Logger.log("Mopub", "Interstitial Failed " + errorCode.toString());
                        }

                        @Override
                        public void onInterstitialShown(MoPubInterstitial interstitial) {
                            // customData is sent with every listener event from this provider.
                            solriNoProviderListener.onAdShown(MoPubInterstitialProvider.this, customData);

                            // Once shown, the ad must not be destroyed by the expiry timer.
                            if (cancelHandler != null) {
                                TimerManager.getInstance().cancel(cancelHandler);
                                cancelHandler = null;
                            }
                        }

                        @Override
                        public void onInterstitialClicked(MoPubInterstitial interstitial) {

                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            solriNoProviderListener.onAdCompleted(MoPubInterstitialProvider.this, customData);
                            // Requests reopen only after dismissal, so the next ad is not loaded
                            // while one is on screen.
                            canRequestAds = true;
                        }
                    });

                    // Requests stay closed from here until a failure, dismissal, expiry or destroy
                    // sets canRequestAds back to true.
                    canRequestAds = false;
                    mMoPubInterstitialAd.load();

                    Logger.log("Mopub", "Load Ad");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }
}
