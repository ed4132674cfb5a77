package com.inmobi.commons.a;

import android.content.Context;

/**
 * Stand-in for InMobi's SDK state (obfuscated commons.a.a): the application context that
 * the SDK was started with.
 */
public final class a_2 {
    private static Context context;

    /** Keeps the application context; called when the SDK starts. */
    public static synchronized void a(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized Context b() {
        return context;
    }
}
