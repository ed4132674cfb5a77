/*
 * Adapts an InMobi interstitial to the shared interstitial provider interface and forwards consent
 * to the InMobi SDK. initializeAdProvider starts the SDK with configurationValue1. When no ad is
 * ready, requestAd creates the InMobiInterstitial once, with a placement id parsed from
 * configurationValue2, and loads it on the UI thread. A single event listener sets
 * didFailToFetchAd and canRequestAds and forwards display and dismissal to solriNoProviderListener
 * with customData. presentAd shows the ad or reports an error.
 */
package com.solrino.providers;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

import ads.limit.AdProviderError;

import app.consent.ConsentListener;
import app.consent.ConsentManager;
import app.util.Logger;

public class InMobiInterstitialProvider extends SolriNoInterstitialProvider implements ConsentListener {

    private InMobiInterstitial inMobiInterstitialAd;
    /**
     * Created together with the provider, so the same listener serves every load of the single
     * interstitial.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener = new InterstitialAdEventListener() {
        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            // Dismissal reopens requests; the next request loads the same instance again.
            canRequestAds = true;
            solriNoProviderListener.onAdCompleted(InMobiInterstitialProvider.this, customData);
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // A failed load reopens requests without notifying the listener.
            didFailToFetchAd = true;
            canRequestAds = true;
        }

        @Override
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            solriNoProviderListener.onAdImpression(InMobiInterstitialProvider.this, customData);
        }

        @Override
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            // Success clears the failure flag but leaves canRequestAds false until dismissal or a
            // failed load.
            didFailToFetchAd = false;
        }
    };

    private void createInMobiInterstitialAd()
    {
        if(mActivity == null)
            return;

        // The interstitial is built once and reused; later requests only call load again.
        if (inMobiInterstitialAd == null)
        {
            // Long.valueOf parses configurationValue2 as the placement id and throws
            // NumberFormatException if it is not a decimal long.
            inMobiInterstitialAd = new InMobiInterstitial(mActivity, Long.valueOf(configurationValue2), mInterstitialAdEventListener);
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inMobiInterstitialAd.load();
                Logger.log("Solrino","Placement : "+name()+" load ad.");

            }
        });
    }

    @Override
    public void initializeAdProvider(Activity activity)
    {
        super.initializeAdProvider(activity);

        this.mActivity = activity;
        // configurationValue1 is passed to InMobiSdk.init as the account id.
        InMobiSdk.init(activity, configurationValue1);

        canRequestAds = true;
    }

    @Override
    public boolean isReadyToPresentAd()
    {
        if(!super.isReadyToPresentAd())
            return false;

        if (this.inMobiInterstitialAd != null)
        {
            return this.inMobiInterstitialAd.isReady();
        }

        return false;
    }

    @Override
    public void presentAd()
    {
        // Sent before the readiness check, so it precedes both a show and an error.
        solriNoProviderListener.onAdWillPresent(this, null);

        if (isReadyToPresentAd())
        {
            try {
                inMobiInterstitialAd.show();
            } catch (Exception e) {

                // An exception from show is reported as an internal error, with customData as the
                // parameter map.
                solriNoProviderListener.onAdError(this, customData, AdProviderError.SolriNoProviderErrorInternal);
            }
        }
        else
        {
            solriNoProviderListener.onAdError(this, customData, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
        }
    }

    @Override
    protected void requestAd() {
        super.requestAd();

        if (mActivity == null) {
            return;
        }

        if (!isReadyToPresentAd())
        {
            createInMobiInterstitialAd();
            // Cleared after the load is posted to the UI thread; the event listener reopens
            // requests on failure or dismissal.
            canRequestAds = false;
        }
    }

    @Override
    public void updateUserDidProvideConsent(boolean userDidProvideConsent)
    {
        final JSONObject consentObject = new JSONObject();

        // gdpr is 1 when ConsentManager reports the locale as opted out, otherwise 0.
        int isGDPRManaged = (ConsentManager.isLocaleOptedOut())?1:0;

        try {
            consentObject.put("gdpr_consent_available", userDidProvideConsent);
            consentObject.put("gdpr", isGDPRManaged);

        } catch (JSONException e) {
        }

        // After both puts the object holds two keys; the update is skipped only when no key was
        // stored.
        if(consentObject.length() > 0)
            InMobiSdk.updateGDPRConsent(consentObject);
    }
}
