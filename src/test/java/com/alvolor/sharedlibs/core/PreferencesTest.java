/*
 * Tests the shared preference and device-id helpers. Before each test, UserDefaults' "prefs" and
 * "editor" statics are cleared and rebound to the application context, so no prefs or pending
 * edits carry over from another test. The first test shows that UdidProvider returns ANDROID_ID on
 * first use, then a cached value, and that GameConfig reports that same id. The second shows that
 * applied values reach the "com.alvolor.userdefaults" preferences file, and that stored maps come
 * back with their values as strings.
 */
package com.alvolor.sharedlibs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The fields are reset before initDefault so it binds to this test's context rather than
        // keeping an earlier one.
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
    }

    @Test
    public void deviceIdIsAndroidIdThenTheCachedValueAndAppIdsFollow() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        UdidProvider.setContext(context);
        assertEquals("android-1", UdidProvider.getUdid());

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-2");
        // Changing ANDROID_ID after the first read has no effect, because the first value is
        // cached.
        assertEquals("android-1", UdidProvider.getUdid());

        GameConfig.init(context);
        assertEquals("android-1", GameConfig.getDeviceId());
    }

    @Test
    public void valuesAndMapsAreKept() {
        UserDefaults.putInt("coins", 5);
        UserDefaults.putBoolean("sound", true);
        UserDefaults.apply();
        // Reading the preferences file directly shows that apply wrote the value through, not just
        // into an in-memory copy.
        assertEquals(5, context.getSharedPreferences("com.alvolor.userdefaults", 0).getInt("coins", 0));
        assertTrue(UserDefaults.getBoolean("sound"));

        Bundle map = new Bundle();
        map.putInt("freeBomb", 2);
        UserDefaults.putMap("push", map);
        // The int 2 put into the bundle is read back as the string "2".
        assertEquals("2", UserDefaults.getMap("push").getString("freeBomb"));
        // An unknown key returns null rather than an empty bundle.
        assertNull(UserDefaults.getMap("absent"));
    }
}
