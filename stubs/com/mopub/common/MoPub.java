package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Stand-in for the MoPub SDK entry point (not served here). Initialization finishes at once; loads
 * end in "no fill" unless a test sets fill.
 */
public class MoPub {

    /** Set by tests only: when true, loads end in "loaded". */
    public static boolean fill;

    private static PersonalInfoManager personalInfoManager;

    public static boolean isSdkInitialized() {
        return personalInfoManager != null;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        personalInfoManager = new PersonalInfoManager();
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    /** Null until the SDK is initialized, as in MoPub. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
