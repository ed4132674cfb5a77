package com.inmobi.commons.core.a;

import android.util.Log;

/**
 * Stand-in for InMobi's telemetry component (obfuscated core.a.a): errors reported to it are
 * written to the log.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(com.inmobi.commons.core.e.a_2 event) {
        Log.w("InMobi", "telemetry error", event.a);
    }
}
