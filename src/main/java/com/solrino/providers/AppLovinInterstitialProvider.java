package com.solrino.providers;

import android.app.Activity;

import java.util.HashMap;

import adformats.InterstitialAd;
import adformats.InterstitialAdDialog;

import adsdk.AdDisplayListener;
import adsdk.AdLoadListener;
import adsdk.AdSdk;
import adsdk.AdSize;
import adsdk.LoadedAd;
import adsdk.PrivacySettings;

import ads.limit.AdProviderError;

import app.consent.ConsentListener;

/**
 * Interstitial provider that preloads one ad through the AdSdk ad service. It shows the ad in a
 * dialog that is rebuilt on each resume.
 */
public class AppLovinInterstitialProvider extends SolriNoInterstitialProvider implements AdLoadListener, AdDisplayListener, ConsentListener
{
    private LoadedAd appLovinAd;
    private InterstitialAdDialog interstitialAdDialog;
    private boolean didDisplayAd;
    private boolean mIsAdReady;

    private void createAppLovinInterstitial()
    {
        if (mActivity == null)
        {
            return;
        }

        // Set back to true by failedToReceiveAd, adHidden or a failed presentAd. adReceived leaves
        // it false.
        canRequestAds = false;

        AdSdk.getInstance(mActivity.getApplicationContext()).getAdService().loadNextAd(AdSize.INTERSTITIAL, this);
    }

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
    protected void requestAd()
    {
        super.requestAd();

        if(isReadyToPresentAd())
            return;

        createAppLovinInterstitial();
    }

    @Override
    public boolean isReadyToPresentAd()
    {
        if(!super.isReadyToPresentAd())
            return false;

        if(mActivity == null)
            return false;

        if(this.appLovinAd == null)
            return false;

        // This flag is cleared at show time, so a shown ad is not reported ready again even though
        // appLovinAd still holds it.
        return mIsAdReady;
    }

    @Override
    public void onResume(Activity activity)
    {
        super.onResume(activity);
        // Rebuilt against the current activity on every resume. Until the first resume, presentAd
        // fails as not ready.
        this.interstitialAdDialog = InterstitialAd.create(AdSdk.getInstance(mActivity.getApplicationContext()), this.mActivity);
        this.interstitialAdDialog.setAdDisplayListener(this);
    }

    @Override
    public void presentAd()
    {
        // Call super
        super.presentAd();

        if (this.appLovinAd != null && this.interstitialAdDialog != null && isReadyToPresentAd())
        {
            // Cleared first so the same ad cannot be presented twice. didDisplayAd lets adHidden
            // tell whether adDisplayed ran.
            mIsAdReady = false;
            didDisplayAd = false;
            this.interstitialAdDialog.showAndRender(this.appLovinAd);
        }
        else
        {
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("details", "Not ready to present Ad");
            solriNoProviderListener.onAdError(this, params, AdProviderError.SolriNoProviderErrorNotReadyToPresent);

            // Re-enables requests so the next cycle can load a fresh ad.
            canRequestAds = true;
        }
    }

    @Override
    public void adReceived(LoadedAd appLovinAd)
    {
        // The Ad was successfully retrieved.
        // Update the status so that the presentAd method knows the Ad was retrieved and can attempt to present it.
        this.appLovinAd = appLovinAd;

        didFailToFetchAd = false;
        mIsAdReady = true;
    }

    @Override
    public void failedToReceiveAd(int errorCode)
    {
        // Update can make new Ad requests and did fail to retrieve an Ad.
        didFailToFetchAd = true;
        canRequestAds = true;
        mIsAdReady = false;
    }

    @Override
    public void adDisplayed(LoadedAd appLovinAd)
    {
        // Pass the didDisplayAdStatus to the main app so that it knows an Ad was displayed.
        solriNoProviderListener.onAdImpression(this, null);

        // The user started watching the Ad.
        // Update the didDisplayAd status.
        didDisplayAd = true;
    }

    @Override
    public void adHidden(LoadedAd appLovinAd)
    {
        canRequestAds = true;
        // Send back the didCloseAd status to the main app so that it knows an Ad was closed.
        if(didDisplayAd)
            solriNoProviderListener.onAdCompleted(this, null);
        else
        {
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("details", "Not ready to present Ad");
            solriNoProviderListener.onAdError(this, params, AdProviderError.SolriNoProviderErrorInternal);
        }

        didDisplayAd = false;
    }

    @Override
    public void updateUserDidProvideConsent(boolean userDidProvideConsent)
    {
        // Consent updates are dropped while no context is set.
        if(mContext == null)
            return;

        PrivacySettings.setHasUserConsent(userDidProvideConsent, mContext);
    }

}
