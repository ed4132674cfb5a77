/*
 * Static wrapper over a single SharedPreferences file and one shared editor; initDefault or init
 * must run before any other call. The typed put methods only stage changes until apply is called.
 * putMap writes a Bundle as a JSON string and applies at once, and getMap reads it back with
 * string values.
 */
package com.alvolor.sharedlibs.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDefaults {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static Bundle getMap(String key) {
        // A missing key falls back to an empty string, which does not parse as JSON, so the method
        // returns null rather than an empty bundle.
        String json = prefs.getString(key, "");

        Bundle result = new Bundle();

        try {
            JSONObject object = new JSONObject(json);

            Iterator<String> keysIterator = object.keys();
            while (keysIterator.hasNext()) {
                String objectKey = keysIterator.next();
                // getString turns numbers and booleans into text, so a stored key "a" with value 1
                // comes back as the string "1".
                result.putString(objectKey, object.getString(objectKey));
            }

        } catch (JSONException e) {
            Logger.error("UserDefaults", "getMap " + e.getMessage());
            return null;
        }

        return result;
    }

    public static void init(Context context, String name) {
        // Once set, later calls are no-ops, even with a different file name.
        if (prefs == null || editor == null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    public static void putMap(String key, Bundle value) {
        JSONObject object = new JSONObject();

        try {
            for (String objectKey : value.keySet()) {
                // Values go in as their Bundle types, but getMap returns them all as strings.
                object.put(objectKey, value.get(objectKey));
            }
        } catch (JSONException e) {
            Logger.error("UserDefaults", "putMap " + e.getMessage());
            return;
        }

        editor.putString(key, object.toString());
        // Unlike the typed putters, this applies immediately. It also commits anything already
        // staged on the shared editor.
        editor.apply();
    }

    public static boolean contains(String key) {
        return prefs.contains(key);
    }

    public static boolean getBoolean(String key) {
        // Absent keys read as false; getInt and getLong likewise default to 0.
        return prefs.getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void initDefault(Context context) {
        init(context, "com.alvolor.userdefaults");
    }

    public static void putBoolean(String key, boolean value) {
        // Only staged on the editor; nothing persists until apply runs.
        editor.putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public static void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
    }

    /**
     * Asynchronously writes every change staged by the put methods.
     */
    public static void apply() {
        editor.apply();
    }
}
