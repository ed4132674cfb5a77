/*
 * Common state and request timing for ad providers. updateData fills configuration from a
 * dictionary, initializeAdProvider marks the provider initialized, and updateWithTimeInterval,
 * called with elapsed milliseconds, decides when the requestAd hook runs. Timing has three gates:
 * an initial availability delay checked in isReadyToPresentAd, a refill delay after a successful
 * fetch, and a no-fill delay scaled by a multiplier after a failure. Subclasses share
 * canRequestAds and didFailToFetchAd with the tick to block requests while a load is in flight and
 * to choose the delay.
 */
package com.solrino.providers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

import ads.limit.AdProvider;
import ads.limit.AdType;

public class SolriNoBaseProvider implements AdProvider {

    protected ProviderEventListener solriNoProviderListener;
    protected Activity mActivity;
    protected Context mContext;
    String[] countries;
    /**
     * Scales noFillRetryDelaySeconds; it is set through setNoFillRetryMultiplier.
     */
    int noFillRetryDelaySecondsMultiplier = 1;
    /**
     * Sent with listener events by subclasses; setCustomData replaces the whole map.
     */
    protected HashMap customData = new HashMap();

    protected static final String DETAILS = "details";
    protected static final String NOT_READY_TO_PRESENT = "Not ready to present Ad";
    protected static final String SKIPPED_REWARDED_VIDEO = "Skipped watching rewarded video";

    boolean disabledNonUSA;
    double eventValue = 0;
    protected String configurationValue1;
    protected String configurationValue2;
    protected String conFigurationValue3;
    String identifier = "ads.null";
    protected boolean isAdPreloadingEnabled = false;
    boolean isEnabled = true;
    protected boolean isInitialized = false;
    int priority;

    int lowestSuppertedSystemVersion = 11;
    String name = "TestProviderName";
    double showAdRefillDelaySeconds = 0;
    double availabilityDelaySecondsInitial = 0;

    /**
     * Cleared by subclasses while a load runs; the tick requests nothing while it is false.
     */
    protected boolean canRequestAds = true;
    /**
     * Makes the next tick wait for the no-fill delay instead of the refill delay.
     */
    protected boolean didFailToFetchAd = false;
    /**
     * Accumulated tick time in milliseconds, compared against availabilityDelaySecondsInitial
     * times 1000.
     */
    double elapsedTimeSinceInitialization = 0;
    protected double elapsedTimeSinceLastFetch = 0;
    /**
     * Latched by isReadyToPresentAd once the initial delay has passed; the first request waits for
     * it.
     */
    boolean hasExceededAvailabilityDelaySecondsInitial = false;
    boolean hasPerformedFirstAvailabilityCheck = false;
    double noFillRetryDelaySeconds = 0;
    boolean shouldConsumeBeforeRequestingAgain = true;

    @Override
    public int lowestSupportedSystemVersion() {
        return lowestSuppertedSystemVersion;
    }

    @Override
    public String identifier() {
        return identifier;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public int priority() {
        return priority;
    }

    @Override
    public double eventValue() {
        return eventValue;
    }

    @Override
    public String[] getCountries() {
        return countries;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public AdType kooAdType() {
        return AdType.KooAdTypeUnset;
    }

    @Override
    public void updateWithTimeInterval(long timeElapsed) {
        // Time before initialization does not count toward the initial delay.
        if (!isInitialized) {
            return;
        }

        this.elapsedTimeSinceInitialization += timeElapsed;

        if (!isAdPreloadingEnabled) {
            return;
        }

        // isReadyToPresentAd runs on every tick and is what latches
        // hasExceededAvailabilityDelaySecondsInitial; while an ad is ready the fetch clock does
        // not advance.
        if (isReadyToPresentAd()) {
            return;
        }

        if (hasPerformedFirstAvailabilityCheck) {
            this.elapsedTimeSinceLastFetch += timeElapsed;
            if (didFailToFetchAd) {
                // Example: noFillRetryDelaySeconds 30 and multiplier 2 give 60000 ms, so a failed
                // provider requests again after more than a minute of ticks, and only if no load
                // is pending.
                if (this.elapsedTimeSinceLastFetch > this.noFillRetryDelaySeconds * this.noFillRetryDelaySecondsMultiplier * 1000 && canRequestAds) {
                    requestAd();
                    this.elapsedTimeSinceLastFetch = 0;
                }
            } else {
                // After a successful fetch the wait is showAdRefillDelaySeconds; with 0, any tick
                // that finds requests open fetches again.
                if (this.elapsedTimeSinceLastFetch > this.showAdRefillDelaySeconds * 1000 && canRequestAds) {
                    requestAd();
                    this.elapsedTimeSinceLastFetch = 0;
                }
            }
        } else {
            // The first request runs as soon as the initial delay has passed and requests are
            // open, with no extra wait.
            if (canRequestAds && hasExceededAvailabilityDelaySecondsInitial) {
                requestAd();
                this.elapsedTimeSinceLastFetch = 0;
                hasPerformedFirstAvailabilityCheck = true;
            }
        }
    }

    /**
     * Each key is read with an unboxing cast, so a missing key or a value of another boxed type
     * throws: the double fields need Double values and the int ones need Integer.
     */
    public void updateData(HashMap dictionary) {
        showAdRefillDelaySeconds = (double) dictionary.get("showAdRefillDelaySeconds");
        availabilityDelaySecondsInitial = (double) dictionary.get("availabilityDelaySecondsInitial");

        configurationValue1 = (String) dictionary.get("configurationValue1");
        configurationValue2 = (String) dictionary.get("configurationValue2");

        eventValue = (double) dictionary.get("eventValue");
        identifier = (String) dictionary.get("identifier");
        // Flags arrive as integers; 1 means true and any other value false.
        isEnabled = ((int) dictionary.get("isEnabled") == 1);
        shouldConsumeBeforeRequestingAgain = (int) dictionary.get("shouldConsumeBeforeRequestingAgain") == 1;
        lowestSuppertedSystemVersion = (int) dictionary.get("lowestSupportedSystemVersion");
        name = (String) dictionary.get("name");
        // The retry delay is given in whole seconds and widened to double.
        noFillRetryDelaySeconds = (int) dictionary.get("noFillRetryDelaySeconds");
        priority = (int) dictionary.get("priority");
        // Entries are split on commas without trimming, so spaces stay in the country strings.
        countries = ((String) dictionary.get("countries")).split(",");
    }

    @Override
    public void setListener(ProviderEventListener listener) {
        solriNoProviderListener = listener;
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void startPreloadingAds() {
        isAdPreloadingEnabled = true;
    }

    @Override
    public void stopPreloadingAds() {
        isAdPreloadingEnabled = false;
    }

    @Override
    public void initializeAdProvider(Activity activity) {
        isInitialized = true;
    }

    public HashMap getCustomData() {
        return customData;
    }

    public void setCustomData(HashMap data) {
        customData = data;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, HashMap userData) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Each resume replaces the stored activity with the resumed one.
        mActivity = activity;
    }

    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity, boolean isForced) {

    }

    @Override
    public void onAppNewSession() {

    }

    @Override
    public void setNoFillRetryMultiplier(int noFillRetryDelaySecondsMultiplier) {
        this.noFillRetryDelaySecondsMultiplier = noFillRetryDelaySecondsMultiplier;
    }

    public HashMap<String, String> hashMapValue()
    {
        return null;
    }

    public void cancelAd() {}

    @Override
    public void presentAd() {}

    protected boolean isDisabledCountry() {
        return false;
    }

    @Override
    public boolean isReadyToPresentAd() {
        // Example: availabilityDelaySecondsInitial 5 keeps this false until 5000 ms of ticks have
        // passed; after that the flag latches and this check is skipped.
        if (!hasExceededAvailabilityDelaySecondsInitial) {
            if (elapsedTimeSinceInitialization < availabilityDelaySecondsInitial * 1000) {
                return false;
            }
            this.hasExceededAvailabilityDelaySecondsInitial = true;
        }

        return true;
    }

    protected void requestAd() {

    }
}
