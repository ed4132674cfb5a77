package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the InMobi SDK entry point (not served here). Loads end in "no fill" unless a test
 * sets fill.
 */
public class InMobiSdk {

    /** Set by tests only: when true, loads end in "loaded". */
    public static boolean fill;
    /** Read by tests only: the GDPR consent object last given to the SDK. */
    public static JSONObject gdprConsent;

    public static void init(Context context, String accountId) {
    }

    public static void updateGDPRConsent(JSONObject consentObject) {
        gdprConsent = consentObject;
    }
}
