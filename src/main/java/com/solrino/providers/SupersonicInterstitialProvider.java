/*
 * Serves IronSource interstitials through the static IronSource API. initializeAdProvider starts
 * an AsyncTask that looks up the advertiser id in the background; back on the main thread, it sets
 * the user id and listener and initializes IronSource. Until then mHasFinishedInitializing keeps
 * both requestAd and isReadyToPresentAd inert. Loads clear canRequestAds; the listener callbacks
 * reopen it on a load failure or a close, and set didFailToFetchAd for the base class retry
 * timing. A cap error latches mHasReachedCap until the next app session.
 */
package com.solrino.providers;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;

import listener.InterstitialAdListener;

import java.lang.ref.WeakReference;

import ads.limit.AdProviderError;

import app.consent.ConsentListener;

import com.alvolor.sharedlibs.core.GameConfig;

import error.IronSourceError;

public class SupersonicInterstitialProvider extends SolriNoInterstitialProvider implements InterstitialAdListener, ConsentListener {

    /**
     * Last readiness result from IronSource, refreshed in isReadyToPresentAd.
     */
    private boolean mAdAvailable;
    private boolean mHasFinishedInitializing = false;
    private boolean mHasReachedCap;

    private void createSupersonicInterstitialAd() {
        // Requests stay closed until a load failure or an ad close reopens them;
        // onInterstitialAdReady does not.
        canRequestAds = false;
        IronSource.loadInterstitial();
    }

    private String getInstanceId() {
        String instanceId = configurationValue2;
        // Null, the empty string and the literal na all mean no instance id.
        if (null == instanceId || instanceId.equals("") || instanceId.equals("na")) {
            return null;
        } else {
            return instanceId;
        }
    }

    @Override
    public void initializeAdProvider(Activity activity) {
        super.initializeAdProvider(activity);
        // Stores the activity that the init task reads on its background thread.
        setActivity(activity);

        startIronSourceInitTask();
    }

    @Override
    public boolean isReadyToPresentAd() {
        if (!super.isReadyToPresentAd()) {
            return false;
        }

        if (!mHasFinishedInitializing) {
            return false;
        }

        // Once the cap is reached, the provider stays not ready until onAppNewSession clears it.
        if (mHasReachedCap) {
            return false;
        }

        // IronSource is queried on every call rather than trusting an earlier result.
        mAdAvailable = isIronsourceInterstitialReady();
        return mAdAvailable;
    }

    @Override
    public void presentAd() {
        super.presentAd();
        solriNoProviderListener.onAdWillPresent(this, null);

        // This check goes straight to IronSource and skips the initial-delay, cap and init checks
        // of isReadyToPresentAd.
        if (isIronsourceInterstitialReady()) {
            showIronsourceInterstitial();
        } else {
            solriNoProviderListener.onAdError(this, customData, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
        }
    }

    @Override
    public void onAppNewSession() {
        mHasReachedCap = false;
    }

    @Override
    public void updateUserDidProvideConsent(boolean userDidProvideConsent) {
        IronSource.setConsent(userDidProvideConsent);
    }

    @Override
    public void onInterstitialAdReady() {
        // Ready clears the failure flag but leaves canRequestAds false, so no new load starts
        // while this ad waits to be shown.
        didFailToFetchAd = false;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError error) {
        // 526: the interstitial cap has been reached
        if (error.getErrorCode() == 526) {
            mHasReachedCap = true;
        }

        // Reopening requests with the failure flag set makes the base tick retry after the no-fill
        // delay.
        canRequestAds = true;
        didFailToFetchAd = true;
    }

    @Override
    public void onInterstitialAdOpened() {
    }

    @Override
    public void onInterstitialAdClosed() {
        // Closing reopens requests so a later tick can load a replacement.
        canRequestAds = true;
        solriNoProviderListener.onAdCompleted(this, customData);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        solriNoProviderListener.onAdShown(this, customData);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError error) {
        solriNoProviderListener.onAdError(this, customData, AdProviderError.SolriNoProviderErrorInternal);
    }

    @Override
    public void onInterstitialAdClicked() {
    }

    @Override
    protected void requestAd() {
        super.requestAd();
        if (!mHasFinishedInitializing) {
            return;
        }

        // A capped provider counts as not ready, so a load is still attempted while the cap holds.
        if (!isReadyToPresentAd()) {
            createSupersonicInterstitialAd();
        }
    }

    private boolean isIronsourceInterstitialReady() {
        return IronSource.isInterstitialReady();
    }

    private void showIronsourceInterstitial() {
        IronSource.showInterstitial();
    }

    private void initIronSource(String appKey, String userId) {
        if (mActivity == null) {
            return;
        }

        IronSource.setUserId(userId);
        // The listener is registered before init, and requestAd does nothing before this point, so
        // every load reports to this provider.
        IronSource.setInterstitialListener(this);
        IronSource.init(mActivity, configurationValue1, IronSource.AD_UNIT.INTERSTITIAL);
        // Marks the provider usable and reopens requests; requestAd returns early until here.
        mHasFinishedInitializing = true;
        canRequestAds = true;
    }

    private void startIronSourceInitTask() {
        // The task holds the provider only weakly, so a pending lookup does not keep it alive.
        new IronSourceInitTask(new WeakReference<>(this), configurationValue1).execute();
    }

    private static class IronSourceInitTask extends AsyncTask<Void, Void, String> {
        private WeakReference<SupersonicInterstitialProvider> supersonicInterstitialProviderWeakReference;
        private String appKey;

        private IronSourceInitTask(
                WeakReference<SupersonicInterstitialProvider> supersonicInterstitialProviderWeakReference,
                String appKey) {
            this.supersonicInterstitialProviderWeakReference = supersonicInterstitialProviderWeakReference;
            this.appKey = appKey;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread. Returns "" when there is no activity or the provider is
            // gone, which falls back to the device id.
            SupersonicInterstitialProvider provider = supersonicInterstitialProviderWeakReference.get();
            Activity activity = provider == null ? null : provider.mActivity;
            if (activity != null) {
                return IronSource.getAdvertiserId(activity);
            }

            return "";
        }

        @Override
        protected void onPostExecute(String advertiserId) {

            String userId;
            // TextUtils.isEmpty treats a null id as empty too.
            if (TextUtils.isEmpty(advertiserId)) {
                userId = GameConfig.getDeviceId();
            } else {
                userId = advertiserId;
            }

            // A provider released while the task ran is not initialized.
            SupersonicInterstitialProvider provider = supersonicInterstitialProviderWeakReference.get();
            if (provider != null) {
                // onPostExecute runs on the main thread, so IronSource is initialized there.
                provider.initIronSource(appKey, userId);
            }
        }
    }

}
