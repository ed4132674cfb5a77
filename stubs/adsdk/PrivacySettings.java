package adsdk;

import android.content.Context;

/**
 * Stand-in for AppLovin's privacy settings (not served here): keeps the user's consent.
 */
public class PrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}
