package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK entry point (not served here), under the short
 * name the providers call: a(Context) starts the SDK. Loads end in "no fill" unless a test sets
 * fill.
 */
public class e_2 {

    /** Set by tests only: when true, loads end in "loaded". */
    public static boolean fill;

    public static void a(Context context) {
    }
}
