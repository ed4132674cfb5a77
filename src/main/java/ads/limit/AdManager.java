/*
 * Keeps a list of registered ad providers and a smaller list of active ones. It activates or
 * deactivates each provider by device version, enabled flag, country and view limits, and forwards
 * provider events to listeners chosen by ad type. Providers enter through addProvider, which makes
 * this manager their event listener. refreshAllProviders or refreshProviders then pass each one
 * through updateActivation, which adds to the active list only after setActivity has supplied an
 * Activity. A Timer started in the constructor ticks every second and passes the elapsed
 * milliseconds to each active provider. Readers iterate over a clone of the active list, and only
 * updateActivation changes it, under its lock.
 */
package ads.limit;

import android.app.Activity;
import android.content.Context;

import com.solrino.providers.SolriNoBannerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.util.LocationManager;

public class AdManager implements AdProvider.ProviderEventListener {

    /**
     * Receives error, shown, will-present, completed and click events of every type, always before
     * the type-specific listener; each of these listener fields may be null and is checked before
     * use.
     */
    public GlobalClickAdListener globalListener;
    public InterstitialListener interstitialListener;
    public OfferwallListener offerwallListener;
    public RewardedVideoListener videoListener;
    /**
     * Its error callback receives no info map, unlike the other type listeners.
     */
    public BannerListener bannerListener;
    /**
     * Holds the per-provider daily view limits set by ProviderLoader and the views recorded in
     * onAdWillPresent; setActivity initializes it with the application context.
     */
    public AdLimiter limiter;
    /**
     * This is the same AdLimiter instance as limiter. Cap checks and the views recorded in
     * onAdWillPresent therefore use one limiter.
     */
    public AdLimitChecker frequencyCaps;
    /**
     * Null until the first timer run; each later run measures the interval from it, so the first
     * run only sets it and updates no provider.
     */
    private Date lastTickTime;
    /**
     * Runs tickTimers on the Timer's own background thread, not on the main thread.
     */
    private Timer timer;
    /**
     * Providers that passed isEligible and were initialized with an Activity; only
     * updateActivation adds or removes entries, inside synchronized blocks.
     */
    private ArrayList<AdProvider> activeProviders;
    /**
     * Every provider accepted by addProvider, at most one per identifier; this class never removes
     * entries from it.
     */
    private ArrayList<AdProvider> registeredProviders;
    /**
     * Null until setActivity; while null, updateActivation activates nothing.
     */
    private Activity activity;

    /**
     * Orders by ascending priority(), so lower numbers come first and are tried first in
     * getReadyProviders; for example priorities 3, 1, 2 sort as 1, 2, 3.
     */
    static class PriorityComparator implements Comparator<AdProvider> {
        @Override
        public int compare(AdProvider lhs, AdProvider rhs) {
            if (lhs.priority() < rhs.priority()) return -1;
            if (lhs.priority() == rhs.priority()) return 0;
            return 1;
        }
    }

    public AdManager() {
        this.activeProviders = new ArrayList<AdProvider>();
        this.registeredProviders = new ArrayList<AdProvider>();
        this.frequencyCaps = this.limiter = new AdLimiter();
        this.timer = new Timer();
        // The first run has zero delay and only seeds lastTickTime; later runs follow at a fixed
        // rate of 1000 ms.
        this.timer.scheduleAtFixedRate(new TimerTask() {
            @Override public void run() {
                tickTimers();
            }
        }, 0, 1000);
    }


    /**
     * Decides whether an inactive provider should be activated. The checks run in this order:
     * null, device version, the offerwall shortcut, country, then enabled, not view-limited and
     * not already active. An already active provider always yields false, so a refresh never adds
     * a provider twice.
     */
    private boolean isEligible(AdProvider provider) {
        if (provider == null) return false;
        // isDeviceOlderThan is true when the device SDK is below the provider's minimum, so this
        // line rejects devices that are too old.
        if (this.isDeviceOlderThan(provider.lowestSupportedSystemVersion())) return false;
        // Offerwalls skip the country and view-limit checks.
        if (provider.isEnabled() && !this.isActive(provider.identifier()) && provider.kooAdType() == AdType.KooAdTypeOfferwall) return true;
        // With an empty country array matchesCountry returns false, so such a provider can only
        // pass through the offerwall shortcut above.
        if (!this.matchesCountry(provider)) return false;
        return provider.isEnabled() && !frequencyCaps.isLimited(provider.identifier(), provider.kooAdType()) && !this.isActive(provider.identifier());
    }

    /**
     * This is not the negation of isEligible. An active provider that is still enabled, uncapped
     * and in a matching country is neither eligible nor deactivated, so it stays active. A version
     * mismatch never deactivates a provider, and an offerwall, as in isEligible, skips the country
     * and view-limit checks.
     */
    private boolean shouldDeactivate(AdProvider provider) {
        if (provider == null) return false;
        return !provider.isEnabled() || (provider.kooAdType() != AdType.KooAdTypeOfferwall && (frequencyCaps.isLimited(provider.identifier(), provider.kooAdType()) || !this.matchesCountry(provider)));
    }

    /**
     * True when the running API level is below lowestVersion; for example SDK 19 against a minimum
     * of 21 gives true and makes the provider ineligible.
     */
    private boolean isDeviceOlderThan(int lowestVersion) {
        return android.os.Build.VERSION.SDK_INT < lowestVersion;
    }

    /**
     * Runs on the timer thread and passes each active provider the milliseconds since the previous
     * run.
     */
    private void tickTimers() {
        if (lastTickTime == null) {
            lastTickTime = new Date();
            return;
        }
        // Uses wall-clock time, so the value follows the real spacing between runs rather than the
        // nominal 1000; a run that starts 1300 ms after the last one passes 1300.
        long elapsedBetweenLastTick = new Date().getTime() - lastTickTime.getTime();

        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers;
        // Only the clone is taken under the lock, so provider callbacks run without holding it and
        // updateActivation is not blocked while they run.
        synchronized (activeProviders) {
            providers = (ArrayList<AdProvider>)activeProviders.clone();
        }
        for (AdProvider provider : providers) {
            if (provider != null) {
                provider.updateWithTimeInterval(elapsedBetweenLastTick);
            }
        }
        lastTickTime = new Date();
    }

    /**
     * Matches by identifier, not by object identity, so another instance with the same identifier
     * also counts as active. Any exception during the scan is swallowed, and the result is then
     * false.
     */
    private boolean isActive(String adProviderIdentifier) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        try {
            for (AdProvider adsProvider : providers) {
                if (adsProvider != null) {
                    adsProvider.name();
                    if (adsProvider.identifier().equals(adProviderIdentifier)) return true;
                }
            }
        } catch (Exception e) { }

        return false;
    }

    /**
     * Returns true at the first entry that equals LocationManager's country code, ignoring case,
     * or equals "all". For example, countries {"us", "all"} with code "DE" fail on "us" and match
     * on "all".
     */
    private boolean matchesCountry(AdProvider provider) {
        boolean ok = false;
        for (String country : provider.getCountries()) {
            ok = LocationManager.getCountryCode().equalsIgnoreCase(country) || country.equalsIgnoreCase("all");
            if (ok) break;
        }
        return ok;
    }

    /**
     * Activation needs an Activity. Eligible providers stay inactive until setActivity has been
     * called and a refresh runs. If initializeAdProvider throws, the provider is not added, and
     * the error is swallowed.
     */
    private void updateActivation(AdProvider provider) {
        try {
            if (this.isEligible(provider)) {
                if (this.activity != null) {
                    provider.initializeAdProvider(this.activity);
                    synchronized (this.activeProviders) { this.activeProviders.add(provider); }
                }
            } else if (this.shouldDeactivate(provider)) {
                provider.stopPreloadingAds();
                synchronized (this.activeProviders) { this.activeProviders.remove(provider); }
            }
        } catch (Exception e) { }
    }

    /**
     * Sorts a copy and leaves the argument's order unchanged. Equal priorities keep their list
     * order because Collections.sort is stable. If a null element makes the comparator throw
     * NullPointerException, the argument itself is returned unsorted; otherwise a further copy of
     * the sorted list is returned.
     */
    public ArrayList<AdProvider> sortByPriority(ArrayList<AdProvider> array) {
        ArrayList<AdProvider> cloned = (ArrayList<AdProvider>)array.clone();
        try {
            Collections.sort(cloned, new PriorityComparator());
        } catch (NullPointerException e) {
            return array;
        }
        return (ArrayList<AdProvider>)cloned.clone();
    }

    /**
     * Each matching active provider gets stopPreloadingAds before startPreloadingAds. KooAdTypeAny
     * matches every type here and in stopPreloading.
     */
    public void startPreloading(AdType adType) {
        this.stopPreloading(adType);
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null && (provider.kooAdType() == adType || adType == AdType.KooAdTypeAny)) {
                provider.startPreloadingAds();
            }
        }
    }

    public void stopPreloading(AdType adType) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>) activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null && (provider.kooAdType() == adType || adType == AdType.KooAdTypeAny)) {
                provider.stopPreloadingAds();
            }
        }
    }

    /**
     * The global listener runs first, then at most one type listener picked by the provider's
     * type; KooAdTypeAny and KooAdTypeUnset reach only the global one. The shown, completed and
     * will-present methods below route the same way.
     */
    @Override
    public void onAdError(AdProvider provider, HashMap<String, String> info, AdProviderError error) {
        if (this.globalListener != null) {
            this.globalListener.onAdError(provider, info, error);
        }

        AdType adType = provider.kooAdType();
        switch (adType) {
            case KooAdTypeInterstitial:
                if (this.interstitialListener != null) {
                    this.interstitialListener.onAdError(provider, info, error);
                }
                break;
            case KooAdTypeOfferwall:
                if (this.offerwallListener != null) {
                    this.offerwallListener.onAdError(provider, info, error);
                }
                break;
            case KooAdTypeVideo:
                if (this.videoListener != null) {
                    this.videoListener.onAdError(provider, info, error);
                }
                break;
            case KooAdTypeBanner:
                if (this.bannerListener != null) {
                    this.bannerListener.onAdError(provider, error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdCompleted(AdProvider provider, HashMap<String, String> info) {
        if (this.globalListener != null) {
            this.globalListener.onAdCompleted(provider, info);
        }

        AdType adType = provider.kooAdType();
        switch (adType) {
            case KooAdTypeInterstitial:
                if (this.interstitialListener != null) {
                    this.interstitialListener.onAdCompleted(provider, info);
                }
                break;
            case KooAdTypeOfferwall:
                if (this.offerwallListener != null) {
                    this.offerwallListener.onAdCompleted(provider, info);
                }
                break;
            case KooAdTypeVideo:
                if (this.videoListener != null) {
                    this.videoListener.onAdCompleted(provider, info);
                }
                break;
            case KooAdTypeBanner:
                if (this.bannerListener != null) {
                    this.bannerListener.onAdCompleted(provider, info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdShown(AdProvider provider, HashMap<String, String> info) {
        if (this.globalListener != null) {
            this.globalListener.onAdShown(provider, info);
        }

        AdType adType = provider.kooAdType();
        switch (adType) {
            case KooAdTypeInterstitial:
                if (this.interstitialListener != null) {
                    this.interstitialListener.onAdShown(provider, info);
                }
                break;
            case KooAdTypeOfferwall:
                if (this.offerwallListener != null) {
                    this.offerwallListener.onAdShown(provider, info);
                }
                break;
            case KooAdTypeVideo:
                if (this.videoListener != null) {
                    this.videoListener.onAdShown(provider, info);
                }
                break;
            case KooAdTypeBanner:
                if (this.bannerListener != null) {
                    this.bannerListener.onAdShown(provider, info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The view is recorded even when no listener is set, so caps count every presentation reported
     * by a provider.
     */
    @Override
    public void onAdWillPresent(AdProvider provider, HashMap<String, String> info) {
        if (this.globalListener != null) {
            this.globalListener.onAdWillPresent(provider, info);
        }

        AdType adType = provider.kooAdType();
        switch (adType) {
            case KooAdTypeInterstitial:
                if (this.interstitialListener != null) {
                    this.interstitialListener.onAdWillPresent(provider, info);
                }
                break;
            case KooAdTypeOfferwall:
                if (this.offerwallListener != null) {
                    this.offerwallListener.onAdWillPresent(provider, info);
                }
                break;
            case KooAdTypeVideo:
                if (this.videoListener != null) {
                    this.videoListener.onAdWillPresent(provider, info);
                }
                break;
            case KooAdTypeBanner:
                if (this.bannerListener != null) {
                    this.bannerListener.onAdWillPresent(provider, info);
                }
                break;
            default:
                break;
        }

        // A view counts toward the limiter before an ad shows, and only after all listeners have run.
        this.limiter.recordView(provider.identifier(), adType);
    }

    /**
     * Only the offerwall and video listeners hear clicks; interstitial and banner clicks reach
     * just the global listener.
     */
    @Override
    public void onAdClicked(AdProvider provider, HashMap<String, String> info) {
        if (this.globalListener != null) {
            this.globalListener.onAdClicked(provider, info);
        }

        AdType adType = provider.kooAdType();
        switch (adType) {
            case KooAdTypeOfferwall:
                if (this.offerwallListener != null) {
                    this.offerwallListener.onAdClicked(provider, info);
                }
                break;
            case KooAdTypeVideo:
                if (this.videoListener != null) {
                    this.videoListener.onAdClicked(provider, info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The global listener is not called here. Interstitial impressions are forwarded only with a
     * non-null info map, and video impressions are forwarded with info as given, null included.
     */
    @Override
    public void onAdImpression(AdProvider provider, HashMap<String, String> info) {
        if (provider.kooAdType() == AdType.KooAdTypeInterstitial && info != null && this.interstitialListener != null) {
            this.interstitialListener.onAdImpression(provider, info);
        }
        if (provider.kooAdType() == AdType.KooAdTypeVideo && this.videoListener != null) {
            this.videoListener.onAdImpression(provider, info);
        }
    }

    /**
     * A provider whose identifier is already registered is ignored and never gets this manager as
     * its listener. Registering does not activate; a refresh has to follow.
     */
    public void addProvider(AdProvider provider) {
        if (this.getRegisteredProvider(provider.identifier()) == null) {
            provider.setListener(this);
            this.registeredProviders.add(provider);
        }
    }

    /**
     * Returns matching active providers in list order, not priority order, and checks neither view
     * limits nor readiness, unlike getReadyProviders.
     */
    public ArrayList<AdProvider> getAvailableProviders(AdType adType) {
        ArrayList<AdProvider> availableProviders = new ArrayList<AdProvider>();

        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null && (provider.kooAdType() == adType || adType == AdType.KooAdTypeAny)) {
                // This check applies only when the filter is exactly KooAdTypeBanner, and the
                // provider must then be a SolriNoBannerProvider.
                if (adType == AdType.KooAdTypeBanner && !((SolriNoBannerProvider)provider).isAvailableForTablet()) {
                    continue;
                }
                availableProviders.add(provider);
            }
        }

        return availableProviders;
    }

    /**
     * Returns up to amount active providers, lowest priority number first, that match the type,
     * are not view-limited and report ready. For example, with amount 2 and sorted priorities 1,
     * 2, 3 where 2 is capped, the result holds providers 1 and 3.
     */
    public ArrayList<AdProvider> getReadyProviders(int amount, AdType adType) {
        ArrayList<AdProvider> readyProviders = new ArrayList<AdProvider>();
        // A zero or negative amount returns an empty list without scanning.
        if (amount <= 0) return readyProviders;
        ArrayList<AdProvider> sorted = this.sortByPriority((ArrayList<AdProvider>)activeProviders.clone());
        for (AdProvider provider : sorted) {
            if (provider == null) continue;
            if (!(provider.kooAdType() == adType || adType == AdType.KooAdTypeAny)) continue;
            if (frequencyCaps.isLimited(provider.identifier(), provider.kooAdType())) continue;
            if (!provider.isReadyToPresentAd()) continue;
            readyProviders.add(provider);
            if (readyProviders.size() >= amount) break;
        }
        return readyProviders;
    }

    /**
     * Sends the new-session signal to active providers only; registered but inactive providers
     * miss it.
     */
    public void onAppForeground() {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            provider.onAppNewSession();
        }
    }

    /**
     * This method and the pause, resume, start and stop methods below forward Activity lifecycle
     * calls to active providers only.
     */
    public void onActivityDestroy(Activity activity, boolean isFinishing) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null) {
                provider.onDestroy(activity, isFinishing);
            }
        }
    }

    public void onActivityPause(Activity activity) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null) {
                provider.onPause(activity);
            }
        }
    }

    public void onActivityResume(Activity activity) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null) {
                provider.onResume(activity);
            }
        }
    }

    public void onActivityStart(Activity activity) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null) {
                provider.onStart(activity);
            }
        }
    }

    public void onActivityStop(Activity activity) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null) {
                provider.onStop(activity);
            }
        }
    }

    /**
     * Scans a copy of the registered list by exact identifier and returns the first match, or null
     * when none matches.
     */
    public AdProvider getRegisteredProvider(String identifier) {
        ArrayList<AdProvider> providers = new ArrayList<AdProvider>(registeredProviders);
        for (AdProvider provider : providers) {
            if (provider != null && provider.identifier().equals(identifier)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Re-evaluates every registered provider, so newly eligible ones are activated and ones that
     * should be deactivated are removed.
     */
    public void refreshAllProviders() {
        ArrayList<AdProvider> providers = new ArrayList<AdProvider>(registeredProviders);
        for (AdProvider provider : providers) {
            if (provider == null) continue;
            this.updateActivation(provider);
        }
    }

    /**
     * Compares types exactly, so passing KooAdTypeAny reaches only providers whose own type is
     * KooAdTypeAny.
     */
    public void refreshProviders(AdType adType) {
        ArrayList<AdProvider> providers = new ArrayList<AdProvider>(registeredProviders);
        for (AdProvider provider : providers) {
            if (provider == null || provider.kooAdType() != adType) continue;
            this.updateActivation(provider);
        }
    }

    /**
     * Stores the Activity for later activations and hands it to the providers that are already
     * active, then initializes the limiter. activity must be non-null, since getApplicationContext
     * is called on it after it is stored.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)activeProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null) {
                provider.setActivity(activity);
            }
        }
        this.limiter.initialize(activity.getApplicationContext());
    }

    /**
     * Unlike setActivity, this reaches every registered provider, active or not.
     */
    public void setContext(Context context) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)registeredProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null) {
                provider.setContext(context);
            }
        }
    }

    /**
     * Reaches registered banner providers, active or not; getAvailableProviders later filters
     * banners with isAvailableForTablet.
     */
    public void setTabletMode(boolean isTablet) {
        @SuppressWarnings("unchecked")
        ArrayList<AdProvider> providers = (ArrayList<AdProvider>)registeredProviders.clone();
        for (AdProvider provider : providers) {
            if (provider != null) {
                // Banner providers must be SolriNoBannerProvider instances, or this cast throws.
                if (provider.kooAdType() == AdType.KooAdTypeBanner) {
                    ((SolriNoBannerProvider)provider).setIsDeviceTablet(isTablet);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this manager.
     */
    public ArrayList<AdProvider> getRegisteredProviders() {
        return this.registeredProviders;
    }
}
