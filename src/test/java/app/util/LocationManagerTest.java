/*
 * Checks where LocationManager's country code comes from: a cached code under 30 days old, a
 * cached code while a fresh lookup runs, the SIM's country, and finally "US". The cache lives in
 * the KaLocationManager_pref preferences, which the cache helper rewrites with a code and a save
 * time. getCountryCode is static, so the test reads it after each new instance is built from the
 * current preference and SIM state.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.alvolor.sharedlibs.core.GameConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("KaLocationManager_pref", Context.MODE_PRIVATE);

    /**
     * Clears the preferences first so that no earlier code, date or hash survives, then writes the
     * save time in yyyy-MM-dd HH:mm:ss form, daysOld days back from now.
     */
    private void cache(String code, int daysOld) {
        Date saved = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld));
        prefs.edit().clear().putString("locationCountryCode", code)
                .putString("locationDateSaved", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(saved)).commit();
    }

    @Test
    public void countryCodeComesFromTheCacheThenTheSimThenUS() throws Exception {
        GameConfig.setConfig("app", "key", "device");
        Statics.reset(LocationManager.class, "instance");
        // With no instance built yet, the code falls back to US.
        assertEquals("US", LocationManager.getCountryCode());

        // A 29-day-old entry is inside the 30-day window, so no lookup is signed and no
        // locationHash is written.
        cache("DE", 29);
        new LocationManager(context, "", "");
        assertEquals("DE", LocationManager.getCountryCode());
        assertFalse("no lookup", prefs.contains("locationHash"));

        // after 30 days a lookup starts; its URL is withheld, so it fails and the cached code stays
        cache("DE", 31);
        new LocationManager(context, "", "");
        assertEquals("DE", LocationManager.getCountryCode());
        assertTrue("lookup signed", prefs.contains("locationHash"));

        // a cached code without a saved date is used while the lookup runs
        prefs.edit().clear().putString("locationCountryCode", "IT").commit();
        new LocationManager(context, "", "");
        assertEquals("IT", LocationManager.getCountryCode());

        prefs.edit().clear().commit();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("fr");
        new LocationManager(context, "", "");
        // The SIM's ISO code is returned as given, in lower case.
        assertEquals("fr", LocationManager.getCountryCode());

        shadowOf(telephony).setSimCountryIso("");
        // An empty SIM code is passed over, so the result falls through to US.
        new LocationManager(context, "", "");
        assertEquals("US", LocationManager.getCountryCode());
    }
}
