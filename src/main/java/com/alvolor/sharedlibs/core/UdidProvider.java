/*
 * Provides a device id. It uses the value cached in preferences under "userUdid"; otherwise it
 * reads the platform ANDROID_ID and saves it. setContext must run before getUdid.
 */
package com.alvolor.sharedlibs.core;

import android.content.Context;
import android.provider.Settings;

import app.util.Logger;

public final class UdidProvider {

    private static UdidProvider instance;

    private Context context = null;

    protected UdidProvider() {
    }

    public static String getUdid() {
        String id = UserDefaults.getString("userUdid", "");
        // An empty value counts as missing, so a failed lookup is retried on the next call.
        if (!id.isEmpty()) {
            return id;
        }
        if (instance.context != null) {
            id = Settings.Secure.getString(instance.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UserDefaults.putString("userUdid", id);
            UserDefaults.apply();
        } else {
            // Without a context, the empty string is returned and nothing is saved.
            Logger.error("Udid", "error failed to get id context is missing");
        }
        return id;
    }

    public static void setContext(Context context) {
        // The instance is created once; later calls only replace its context.
        if (instance == null) {
            instance = new UdidProvider();
        }
        instance.context = context;
    }
}
