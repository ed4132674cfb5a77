/*
 * Adapts the IronSource rewarded-video SDK to the SolriNoVideoProvider contract.
 * initializeAdProvider registers this object as the SDK listener and starts the SDK. The listener
 * callbacks then update the two flags and forward shown, completed and error events.
 * isReadyToPresentAd answers from those flags and polls the SDK only while no video is marked
 * available. presentAd announces the presentation before it checks availability.
 */
package com.solrino.providers;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

import error.IronSourceError;

import app.consent.ConsentListener;

import ads.limit.AdProviderError;

import placement.VideoPlacement;

import rewarded.RewardedVideoCallbacks;

import java.util.HashMap;

/**
 * Bridges rewarded-video callbacks to solriNoProviderListener and keeps its own availability and
 * cap flags.
 */
public class SupersonicVideoProvider extends SolriNoVideoProvider implements RewardedVideoCallbacks, ConsentListener
{
    /**
     * Cached availability: cleared when a video opens or fails to show, set by the availability
     * callback or by a successful poll.
     */
    private boolean mAdAvailable;
    /**
     * Once set, no ad is reported ready until onAppNewSession clears it.
     */
    private boolean hasReachedCap;

    public void onRewardedVideoAdStarted()    {

    }
    public void onRewardedVideoAdEnded()    {

    }
    public void onRewardedVideoAdClicked(VideoPlacement placement)     	{

    }
    public void onRewardedVideoAdRewarded(VideoPlacement placement)     	{

    }

    @Override
    public void initializeAdProvider(Activity activity)
    {
        super.initializeAdProvider(activity);

        mActivity = activity;
        // Set before init, so callbacks raised during start-up reach this object.
        IronSource.setRewardedVideoListener(this);
        IronSource.init(mActivity,
                configurationValue1, // Supersonic APP KEY
                IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.shouldTrackNetworkState(mActivity.getApplicationContext(), true);
    }

    @Override
    public boolean isReadyToPresentAd()
    {
        if (!super.isReadyToPresentAd())
        {
            return false;
        }

        if (hasReachedCap)
        {
            return false;
        }

        if (!mAdAvailable)     	{
            // Only a false cache asks the SDK again; a true value from an earlier callback is
            // returned without a new check.
            mAdAvailable = IronSource.isRewardedVideoAvailable();
        }

        return mAdAvailable;
    }

    @Override
    public int lowestSupportedSystemVersion()     	{
        // Example: an inherited 9 gives 11, and an inherited 14 stays 14.
        return Math.max(11,lowestSuppertedSystemVersion);
    }

    @Override
    public void onPause(Activity activity)
    {
        super.onPause(activity);

        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        super.onResume(activity);

        IronSource.onResume(activity);
    }

    @Override
    public void onAppNewSession()     	{
        hasReachedCap = false;
    }

    @Override
    public void onRewardedVideoAdOpened()     	{
        solriNoProviderListener.onAdShown(this,null);
        // An opened video is used up, so readiness has to be confirmed by the SDK again.
        mAdAvailable = false;
    }

    @Override
    public void onRewardedVideoAdClosed()     	{
        solriNoProviderListener.onAdCompleted(this,null);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available)     	{
        mAdAvailable = available;
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError supersonicError)     	{
        // 526 marks a reached display cap
        if (supersonicError.getErrorCode() == 526) {
            hasReachedCap = true;
        }

        // Every failed show clears availability, and the error is forwarded with the SDK error's
        // text under details.
        mAdAvailable = false;

        HashMap<String,String> details = new HashMap<String,String>();
        details.put("details", supersonicError.toString());
        solriNoProviderListener.onAdError(this, details, AdProviderError.SolriNoProviderErrorInternal);
    }

    @Override
    public void updateUserDidProvideConsent(boolean consentGiven) {
        IronSource.setConsent(consentGiven);
    }


    @Override
    public void presentAd()     	{
        // Listeners get onAdWillPresent even when the video turns out to be unavailable, followed
        // in that case by onAdError with the not-ready code.
        solriNoProviderListener.onAdWillPresent(this,null);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        }
        else {
            HashMap<String,String> details = new HashMap<String,String>();
            details.put("details","Not ready to present Ad");
            solriNoProviderListener.onAdError(this,details,AdProviderError.SolriNoProviderErrorNotReadyToPresent);
            mAdAvailable = false;
        }
    }
}
