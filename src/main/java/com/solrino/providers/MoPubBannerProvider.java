/*
 * Wraps a MoPub banner view as a banner ad provider. fetchBannerAd builds and loads one MoPubView
 * on the main thread. The banner listener callbacks set or clear the ready flag and report to the
 * provider listener, and presentAd moves the view into the holder fragment. initializeAdProvider
 * must run first, because it starts the shared MoPub initializer with configurationValue1 and
 * opens requests. removeAd and a failed load both destroy the view and clear the reference, which
 * lets the next fetch create a new one.
 */
package com.solrino.providers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import app.support.MoPubInitializer;

import ads.limit.AdProviderError;

import app.consent.ConsentListener;

import app.util.Logger;

public class MoPubBannerProvider extends SolriNoBannerProvider
        implements MoPubView.BannerAdListener, ConsentListener {

    /**
     * Single banner view owned by this provider; it is set inside the posted runnable and cleared
     * by removeAd or a failed load.
     */
    private MoPubView moPubView;

    /**
     * Set by onBannerLoaded and cleared on removal or failure; it is one of the conditions in
     * isReadyToPresentAd.
     */
    private boolean mIsBannerAdReady;

    private void createMoPubBannerAd() {
        if (mActivity == null) {
            return;
        }

        // Without an initialized SDK the fetch is reported as an error right away rather than
        // waiting.
        if (!MoPub.isSdkInitialized()) {
            solriNoProviderListener.onAdError(this, null, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
            return;
        }

        // An existing view, loaded or still loading, is reused, so a repeated fetch does not start
        // a second load.
        if (moPubView != null) {
            return;
        }

        // Creation and loading are posted to the main looper, so moPubView stays null until this
        // runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                moPubView = new MoPubView(mActivity);
                moPubView.setBannerAdListener(MoPubBannerProvider.this);
                moPubView.setAdUnitId(configurationValue1);

                moPubView.loadAd();
                Logger.log("MoPubBanner", "Load ad");
            }
        });
    }

    private void removeFromParent() {
        if (moPubView != null && moPubView.getParent() != null) {
            ((ViewGroup) moPubView.getParent()).removeView(moPubView);
        }
    }

    @Override
    public void initializeAdProvider(Activity activity) {
        super.initializeAdProvider(activity);
        // Availability is false on tablets and true otherwise.
        if (isDeviceTablet) {
            isAvailableForTablet = false;
        } else {
            isAvailableForTablet = true;
        }

        MoPubInitializer.getInstance().initialize(activity, configurationValue1);
        mIsBannerAdReady = false;
        canRequestAds = true;
    }

    @Override
    public void fetchBannerAd() {
        createMoPubBannerAd();
    }

    @Override
    public boolean isReadyToPresentAd() {
        // Ready needs the base initial-delay check, a loaded banner and the provider enabled by
        // configuration.
        return super.isReadyToPresentAd() && mIsBannerAdReady && isEnabled;
    }

    @Override
    public void presentAd() {
        super.presentAd();
        solriNoProviderListener.onAdWillPresent(this, null);
        // Detaching first keeps addAdView from receiving a view that is still attached to another
        // parent.
        removeFromParent();

        bannerAdsHolderFragment.addAdView(moPubView);
    }

    @Override
    public void removeAd() {
        super.removeAd();

        removeFromParent();
        if (null != moPubView) {
            // Destroying releases the view, and nulling it lets the next fetch build a new one.
            moPubView.destroy();
            moPubView = null;
        }

        mIsBannerAdReady = false;
    }

    @Override
    public void updateUserDidProvideConsent(boolean userDidProvideConsent) {
        // When MoPub returns no manager, the consent change is dropped.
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
    protected void requestAd() {
        super.requestAd();
    }

    // MoPubView.BannerAdListener Interface

    @Override
    public void onBannerLoaded(MoPubView moPubView) {

        Logger.log("MoPubBanner", "Ad Loaded");
        mIsBannerAdReady = true;

        // The listener hears onAdShown at load time, not when presentAd adds the view.
        solriNoProviderListener.onAdShown(this, null);
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        Logger.log("MoPubBanner", "Ad Fails " + moPubErrorCode.toString());

        // A banner that had loaded is removed through removeAd, which already destroys and nulls
        // the view, so the destroy below only acts on a view that never loaded.
        if (mIsBannerAdReady) {
            this.removeAd();
        }

        mIsBannerAdReady = false;

        if (this.moPubView != null) {
            this.moPubView.destroy();
        }

        this.moPubView = null;

        // Every failure is reported to the listener as not ready to present.
        solriNoProviderListener.onAdError(this, null, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {

    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {

    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {

    }
}
