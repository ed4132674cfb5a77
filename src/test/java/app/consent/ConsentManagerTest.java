/*
 * Exercises the static consent manager. Listeners are registered by type, the opt-out country list
 * decides whether refreshConsent tells them anything, and the device country comes from the
 * location manager's saved preferences. After the three singletons and preferences are reset, the
 * test covers an unlisted country, a listed one in lower case, the value "all", and a permanent
 * opt-out. That opt-out is stored and outweighs any later default consent.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.LocationManager;

import com.alvolor.sharedlibs.core.UserDefaults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    /**
     * Appends every value it is told to a shared list, so both the count and the order of
     * notifications can be checked.
     */
    private static class Told implements ConsentListener {
        final List<Boolean> values;

        Told(List<Boolean> values) {
            this.values = values;
        }

        public void updateUserDidProvideConsent(boolean consentGiven) {
            values.add(consentGiven);
        }
    }

    @Test
    public void optOutCountriesDefaultConsentAndPermanentOptOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Statics.reset(ConsentManager.class, "instance");
        Statics.reset(LocationManager.class, "instance");
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
        List<Boolean> told = new ArrayList<>();
        ConsentManager.addListener(new Told(told));
        // A second instance of the same class is added, yet each refresh adds a single value.
        ConsentManager.addListener(new Told(told)); // one listener per type
        ConsentManager.getInstance().setConsentGiven(false);

        // the device country (US when unknown) is not in the list
        ConsentManager.setOptOutCountries("DE,FR");
        ConsentManager.refreshConsent();
        // Not opted out, so the refresh tells listeners nothing.
        assertEquals(List.of(), told);
        // a device in a listed country, whatever the case
        context.getSharedPreferences("KaLocationManager_pref", Context.MODE_PRIVATE).edit().putString("locationCountryCode", "fr")
                .putString("locationDateSaved", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).commit();
        // The saved country "fr" and a current timestamp are written first, so this location
        // manager picks up "fr", which the check then matches against "FR".
        new LocationManager(context, "", "");
        assertTrue(ConsentManager.isLocaleOptedOut());
        ConsentManager.refreshConsent();
        assertEquals(List.of(false), told);

        // "all" takes in every country; listeners are told the default consent
        Statics.reset(LocationManager.class, "instance");
        // With "all", isLocaleOptedOut reports false, yet refreshConsent still tells listeners the
        // default consent, true here.
        ConsentManager.setOptOutCountries("all");
        assertFalse(ConsentManager.isLocaleOptedOut());
        ConsentManager.getInstance().setConsentGiven(true);
        ConsentManager.refreshConsent();
        assertEquals(List.of(false, true), told);

        // a permanent opt-out is told at once, stored, and outweighs the default consent in any country
        ConsentManager.optOutPermanently();
        // The opt-out is told at once, without waiting for a refresh.
        assertEquals(List.of(false, true, false), told);
        assertTrue(UserDefaults.getBoolean("userPermanentOptedOut"));
        assertFalse(ConsentManager.getInstance().isConsentGiven());
        // A new country list and a refresh still yield false, although the default consent was set
        // to true.
        ConsentManager.setOptOutCountries("IT");
        ConsentManager.refreshConsent();
        assertEquals(List.of(false, true, false, false), told);
    }
}
