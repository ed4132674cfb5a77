package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.regex.Pattern;

/**
 * Stand-in for the Firebase analytics connector's checks (obfuscated connector.internal.b), which
 * analytics.bridge.AnalyticsConnectorImpl runs on each event and user property before passing it
 * to the measurement SDK.
 */
public final class b_2 {
    /** Names start with a letter and hold letters, digits and underscores. */
    private static final Pattern NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
    /** Prefixes kept for the SDK's own events, parameters and user properties. */
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};
    private static final int MAX_EVENT_NAME = 40;
    private static final int MAX_PARAMS = 25;
    private static final int MAX_USER_PROPERTY_NAME = 24;

    private b_2() {
    }

    private static boolean isName(String name, int maxLength) {
        if (name == null || name.length() > maxLength || !NAME.matcher(name).matches()) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the origin (the component that logs) is named. */
    public static boolean d(String origin) {
        return origin != null && NAME.matcher(origin).matches();
    }

    /** Whether the event name and its parameter names are valid. */
    public static boolean c(String name, Bundle params) {
        if (!isName(name, MAX_EVENT_NAME) || params.size() > MAX_PARAMS) {
            return false;
        }
        for (String key : params.keySet()) {
            if (!isName(key, MAX_EVENT_NAME)) {
                return false;
            }
        }
        return true;
    }

    /** Whether this origin may log this event: an origin's events carry no "origin" parameter of their own. */
    public static boolean b(String origin, String name, Bundle params) {
        return !params.containsKey("origin");
    }

    /** Stamps the origin on the event's parameters. */
    public static void a(String origin, String name, Bundle params) {
        params.putString("origin", origin);
    }

    /** Whether the origin may set a user property of this name. */
    public static boolean e(String origin, String name) {
        return isName(name, MAX_USER_PROPERTY_NAME);
    }
}
