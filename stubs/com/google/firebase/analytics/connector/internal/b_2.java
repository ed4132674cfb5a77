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

    private b_2() {
    }

    private static boolean isName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** Whether the origin (the component that logs) is named. */
    public static boolean d(String origin) {
        return isName(origin);
    }

    /** Whether the event name and its parameter names are valid. */
    public static boolean c(String name, Bundle params) {
        for (String key : params.keySet()) {
            if (!isName(key)) {
                return false;
            }
        }
        return isName(name);
    }

    /** Whether this origin may log this event. */
    public static boolean b(String origin, String name, Bundle params) {
        return true;
    }

    /** Stamps the origin on the event's parameters. */
    public static void a(String origin, String name, Bundle params) {
        params.putString("origin", origin);
    }

    /** Whether the origin may set a user property of this name. */
    public static boolean e(String origin, String name) {
        return isName(name);
    }
}
