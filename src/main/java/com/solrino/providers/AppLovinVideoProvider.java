/*
 * Adapts an incentivized interstitial from the adsdk package to the shared video provider
 * interface. initializeAdProvider starts the SDK and opens requests. requestAd creates an
 * incentivized interstitial for the current activity and preloads it with this object as load
 * listener, and presentAd shows it with this object as the last argument. Readiness is read
 * directly from isAdReadyToDisplay rather than cached. The load and display callbacks update
 * canRequestAds and didFailToFetchAd and notify solriNoProviderListener.
 */
package com.solrino.providers;

import android.app.Activity;

import java.util.HashMap;

import adformats.IncentivizedInterstitial;

import adsdk.AdDisplayListener;
import adsdk.AdLoadListener;
import adsdk.AdSdk;
import adsdk.LoadedAd;
import adsdk.PrivacySettings;

import ads.limit.AdProviderError;

import app.consent.ConsentListener;

public class  AppLovinVideoProvider extends SolriNoVideoProvider implements AdLoadListener, AdDisplayListener, ConsentListener
{
    IncentivizedInterstitial incentivizedInterstitial;

    @Override
    public void initializeAdProvider(Activity activity)
    {
        // Call super
        super.initializeAdProvider(activity);

        AdSdk.initializeSdk(activity.getApplicationContext());

        canRequestAds = true;
        didFailToFetchAd = false;
    }

    @Override
    protected void requestAd(){
        super.requestAd();

        // Without an activity nothing is created, and any previous interstitial stays in the
        // field.
        if(mActivity == null)
        {
            return;
        }

        // Each request replaces the field with a new interstitial, since this method does not
        // check isReadyToPresentAd first.
        this.incentivizedInterstitial = IncentivizedInterstitial.create(mActivity);
        // canRequestAds reopens on load failure or when an ad is displayed, not on a successful
        // load.
        canRequestAds = false;
        this.incentivizedInterstitial.preload(this);

    }

    @Override
    public boolean isReadyToPresentAd()
    {
        if(!super.isReadyToPresentAd())
            return false;

        if(this.incentivizedInterstitial == null)
            return false;

        // Readiness comes straight from the SDK object on every call, so there is no cached flag
        // to reset after a show.
        return this.incentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    public void presentAd()
    {
        // Call super
        super.presentAd();

        if (isReadyToPresentAd())
        {
            this.incentivizedInterstitial.show(this.mActivity, null, null, this);
        }
        else
        {
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("details", "Not ready to present Ad");
            solriNoProviderListener.onAdError(this, params, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
        }
    }

    @Override
    public void adReceived(LoadedAd appLovinAd)
    {
        // The Ad was successfully retrieved.
        didFailToFetchAd = false;
    }

    @Override
    public void failedToReceiveAd(int errorCode)
    {
        // Update can make new Ad requests and did fail to retrieve an Ad.
        didFailToFetchAd = true;
        // A failed load reopens requests without notifying the listener.
        canRequestAds = true;
    }

    @Override
    public void adDisplayed(LoadedAd appLovinAd)
    {
        // Pass the didDisplayAdStatus to the main app so that it knows an Ad was displayed.
        canRequestAds = true;
        // Requests reopen at display time, so a new preload may start while this ad is still on
        // screen.
        solriNoProviderListener.onAdImpression(this, null);

    }

    @Override
    public void adHidden(LoadedAd appLovinAd)
    {
        // Send back the didCloseAd status to the main app so that it knows an Ad was closed.
        solriNoProviderListener.onAdCompleted(this, null);
    }

    @Override
    public void updateUserDidProvideConsent(boolean userDidProvideConsent)
    {
        if(mContext == null)
            return;

        // Consent is written through PrivacySettings with mContext; when mContext is null the
        // update is dropped.
        PrivacySettings.setHasUserConsent(userDidProvideConsent, mContext);
    }

}
