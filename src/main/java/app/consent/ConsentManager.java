/*
 * Lazily created singleton holding a consent flag, opted-out country codes and consent listeners.
 * refreshConsent checks the device country, an "all" entry and a stored permanent opt-out, and
 * notifies listeners when any applies. optOutPermanently notifies with false and persists the
 * opt-out.
 */
package app.consent;

import com.alvolor.sharedlibs.core.UserDefaults;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.LocationManager;

public class ConsentManager {

    private static ConsentManager instance;
    private boolean consentGiven = true;
    private ArrayList<String> optOutCountries = new ArrayList<>();
    private ArrayList<ConsentListener> listeners = new ArrayList<>();

    private ConsentManager() {

    }

    public static void addListener(ConsentListener listener) {
        ConsentManager manager = ConsentManager.getInstance();
        // Listeners are deduplicated by runtime class, so a second instance of an already
        // registered class is silently ignored.
        if (!manager.hasListenerOfType(manager.listeners, listener)) {
            manager.listeners.add(listener);
        }
    }

    private boolean hasListenerOfType(ArrayList<ConsentListener> listeners, ConsentListener listener) {
        for (ConsentListener currentListener : listeners) {
            if (currentListener.getClass().equals(listener.getClass())) {
                return true;
            }
        }
        return false;
    }

    public static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }

        return instance;
    }

    public static boolean isLocaleOptedOut() {
        ConsentManager consentManager = ConsentManager.getInstance();
        // Both cases of the device country code are tried, so an entry written as "de" or "DE"
        // matches either way.
        return consentManager.optOutCountries.contains(LocationManager.getCountryCode().toLowerCase())
                || consentManager.optOutCountries.contains(LocationManager.getCountryCode().toUpperCase());

    }

    public static void optOutPermanently() {
        ConsentManager consentManager = ConsentManager.getInstance();
        consentManager.notifyListeners(false);
        // Listeners hear false before the flag is saved, and from then on isConsentGiven returns
        // false.
        UserDefaults.putBoolean("userPermanentOptedOut",true);
        UserDefaults.apply();
    }

    private boolean isOptedOut() {
        boolean userPermanentOptedOut = UserDefaults.getBoolean("userPermanentOptedOut");
        return isLocaleOptedOut() || this.optOutCountries.contains("all") || userPermanentOptedOut;
    }

    public static void setOptOutCountries(String countries) {
        // Entries are split on commas but not trimmed, so "de, fr" stores " fr", which matches no
        // country code.
        ConsentManager.getInstance().optOutCountries = new ArrayList<String>(Arrays.asList(countries.split(",")));
    }

    private void notifyListeners(boolean consentGiven) {
        for (ConsentListener listener : listeners) {
            listener.updateUserDidProvideConsent(consentGiven);
        }
    }

    public static void refreshConsent() {
        ConsentManager consentManager = ConsentManager.getInstance();
        // Listeners are told only when a non-empty list exists and some opt-out applies.
        if (consentManager.optOutCountries != null
                && consentManager.optOutCountries.size() > 0
                && consentManager.isOptedOut()) {
            ConsentManager.getInstance().notifyListeners(consentManager.isConsentGiven());
        }
    }

    public boolean isConsentGiven() {
        boolean previousUserOptedOut = UserDefaults.getBooleanOrDefault("userPermanentOptedOut",false);
        // A stored permanent opt-out overrides the in-memory flag, which starts true.
        return previousUserOptedOut ? false : consentGiven;
    }

    public void setConsentGiven(boolean consentGiven) {
        this.consentGiven = consentGiven;
    }
}
