/*
 * AdMob interstitial provider for the SolriNo provider framework. requestAd starts a load only
 * when no ad is ready. The load reuses one InterstitialAd, builds a fresh request with "npa" set
 * to "1" when consent is missing, and sets the listener and calls loadAd on the UI thread.
 * canRequestAds is false while a load is pending and goes back to true on close, on load failure
 * and when loadAd throws. mIsLoaded and didFailToFetchAd track the load. presentAd shows the ad
 * only when both this class and the SDK report it loaded, and otherwise sends onAdError with a
 * details map. md5 is a standalone hex-digest helper.
 */
package com.solrino.providers;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import ads.limit.AdProviderError;

import app.consent.ConsentListener;

import app.support.AdMobInitializer;

public class AdMobInterstitialProvider extends SolriNoInterstitialProvider implements ConsentListener{

    /**
     * Created once and reused for every load; the ad unit id is set only at creation, so later
     * changes to configurationValue1 are ignored.
     */
    private InterstitialAd mAdmobInterstitialAd;
    /**
     * True only between onAdLoaded and onAdClosed or a failed load.
     */
    private boolean mIsLoaded = false;
    boolean hasGDPRConsent = true; //true by default to show personalized ads


    private void createNewAdMobInterstitialAd() {
        if (mActivity == null) {
            return;
        }

        if (mAdmobInterstitialAd == null) {
            mAdmobInterstitialAd = new InterstitialAd(mActivity);

            mAdmobInterstitialAd.setAdUnitId(configurationValue1);
        }

        // The request is rebuilt on every call, so a consent change applies from the next load.
        Bundle extras = new Bundle();
        if(!hasGDPRConsent){
            extras.putString("npa", "1");
        }

        final AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();


        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A new listener replaces the previous one on each load.
                mAdmobInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        // Clearing both flags after the ad is closed lets requestAd load the next
                        // ad.
                        mIsLoaded = false;
                        canRequestAds = true;

                        solriNoProviderListener.onAdCompleted(AdMobInterstitialProvider.this, customData);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        mIsLoaded = false;
                        canRequestAds = true;
                        // Recorded so the framework can see that the last fetch failed.
                        didFailToFetchAd = true;
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        mIsLoaded = true;
                        didFailToFetchAd = false;
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                        // onAdShown fires when the ad actually opens, after onAdWillPresent from
                        // presentAd.
                        solriNoProviderListener.onAdShown(AdMobInterstitialProvider.this, customData);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();

                    }
                });

                // An error thrown while loading counts as a failed load, so requestAd can retry.
                try {
                    mAdmobInterstitialAd.loadAd(request);
                } catch (Exception exception) {
                    canRequestAds = true;
                    didFailToFetchAd = true;
                }
            }
        });

        // Marked false as soon as a load is posted; the listener or the catch sets it back to
        // true.
        canRequestAds = false;
    }

    /**
     * Returns the lowercase hex MD5 of s.getBytes() in the platform charset, always 32 characters,
     * or "" if MD5 is unavailable.
     */
    public final static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so byte -1 gives "ff" and
                // not "ffffffff"; byte 10 gives "a", which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }



    @Override
    public void initializeAdProvider(Activity activity) {
        super.initializeAdProvider(activity);
        // mActivity is set again here so createNewAdMobInterstitialAd finds it even if the
        // superclass did not store it.
        mActivity = activity;
        // The SDK is initialised for this activity before any ad is requested.
        AdMobInitializer.getInstance().initialize(mActivity);

        canRequestAds = true;
    }

    @Override
    public boolean isReadyToPresentAd() {
        if (!super.isReadyToPresentAd()) {

            return false;
        }

        // Before the first load there is no ad object, so the provider is never ready.
        if (mAdmobInterstitialAd != null) {
            return mIsLoaded;
        }

        return false;

    }

    @Override
    public void presentAd() {
        super.presentAd();
        solriNoProviderListener.onAdWillPresent(this, customData);

        // Both the provider's own flag and the SDK's isLoaded must agree before show is called.
        if (isReadyToPresentAd() && mAdmobInterstitialAd.isLoaded()) {
            mAdmobInterstitialAd.show();
            // Requests are allowed again once the ad is shown, without waiting for onAdClosed.
            canRequestAds = true;
        } else {
            HashMap<String, String> error = new HashMap<String, String>();
            // The error carries a single "details" entry that explains the refusal.
            error.put("details", "Not ready to present Ad");
            solriNoProviderListener.onAdError(this, error, AdProviderError.SolriNoProviderErrorNotReadyToPresent);
        }
    }



    @Override
    protected void requestAd() {
        super.requestAd();

        // An ad that is already loaded is kept and not replaced by a new load.
        if (!isReadyToPresentAd()) {
            createNewAdMobInterstitialAd();
        }

        // Set false even when no load was started because an ad is ready.
        canRequestAds = false;
    }

    @Override
    public int lowestSupportedSystemVersion() {
        return super.lowestSupportedSystemVersion();
    }

    @Override
    public void updateUserDidProvideConsent(boolean didProvideConsent) {
        // Only loads started after this call use the new value.
        hasGDPRConsent = didProvideConsent;
    }
}
