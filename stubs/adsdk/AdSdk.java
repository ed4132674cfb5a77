package adsdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK (not served here). Loads end in "no fill" unless a test sets fill.
 */
public class AdSdk {

    /** Set by tests only: when true, loads end in "loaded". */
    public static boolean fill;

    /** The AppLovin code for "no fill". */
    public static final int NO_FILL = 204;

    private static AdSdk instance;
    private final AdService adService = new AdService();

    public static AdSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public AdService getAdService() {
        return adService;
    }
}
