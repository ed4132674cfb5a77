/*
 * Adapts a Facebook Audience Network interstitial to the shared interstitial provider interface.
 * Unless an ad is already ready, requestAd builds a new InterstitialAd for configurationValue1
 * through createFacebookInterstitial. The listener callbacks set didFailToFetchAd and
 * canRequestAds and forward display and dismissal to solriNoProviderListener with customData.
 * presentAd sends onAdWillPresent first and then either calls h on the ad or reports a not-ready
 * error.
 */
package com.solrino.providers;

import android.app.Activity;

import com.facebook.ads.e_2;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.HashMap;

import ads.limit.AdProviderError;

public class FacebookInterstitialProvider extends SolriNoInterstitialProvider implements InterstitialAdListener {
    InterstitialAd facebookInterstitialAd;

    private void createFacebookInterstitial()
    {
        if(mActivity == null)
        {
            return;
        }

        canRequestAds = false;

        // The earlier instance has its listener removed before b is called on it, so its callbacks
        // no longer reach this provider.
        if(facebookInterstitialAd != null)
        {
            facebookInterstitialAd.setAdListener(null);
            facebookInterstitialAd.b();
        }

        facebookInterstitialAd = new InterstitialAd(mActivity, configurationValue1);

        facebookInterstitialAd.setAdListener(this);

        // Only the call to e runs on the UI thread; construction and listener setup happen on the
        // calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                facebookInterstitialAd.e();
            }
        });
    }

    @Override
    public void initializeAdProvider(Activity activity) {
        // Call super
        super.initializeAdProvider(activity);

        e_2.a(activity.getApplicationContext());
        canRequestAds = true;
        this.setActivity(activity);
    }

    @Override
    protected void requestAd(){
        super.requestAd();

        if(mActivity == null)
        {
            return;
        }

        // A ready ad is kept; otherwise createFacebookInterstitial replaces the old instance.
        if(isReadyToPresentAd())
            return;

        createFacebookInterstitial();
    }

    @Override
    public boolean isReadyToPresentAd()
    {
        if(!super.isReadyToPresentAd())
            return false;

        // Ready only when the base check passes, an instance exists, d returns true and c returns
        // false.
        if(this.facebookInterstitialAd != null && this.facebookInterstitialAd.d() && !this.facebookInterstitialAd.c())
        {
            return true;
        }

        return false;
    }

    @Override
    public void presentAd()
    {
        // Sent before the readiness check, so the listener gets it even when an error follows.
        solriNoProviderListener.onAdWillPresent(this, customData);

        if (isReadyToPresentAd())
        {
            facebookInterstitialAd.h();
        }
        else
        {
            HashMap<String, String> error = new HashMap<String, String>();
            error.put(DETAILS, NOT_READY_TO_PRESENT);
            solriNoProviderListener.onAdError(this, error, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
        }
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
        solriNoProviderListener.onAdImpression(this, customData);
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        solriNoProviderListener.onAdCompleted(this, customData);
        // b is called on the dismissed instance, but the field keeps it until the next
        // createFacebookInterstitial replaces it.
        canRequestAds = true;
        facebookInterstitialAd.b();
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
        // Any error marks the fetch failed and reopens requests, with no listener notification.
        didFailToFetchAd = true;
        canRequestAds = true;
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // Only the failure flag is cleared; canRequestAds stays false until dismissal or an error.
        didFailToFetchAd = false;
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }
}
