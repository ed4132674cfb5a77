package debug;

import android.util.Log;

/**
 * Whether the redeem checks explain themselves in the log: Android's level for the "RedeemCredits"
 * tag (adb shell setprop log.tag.RedeemCredits DEBUG).
 */
public class LogSettings {
    public static boolean isEnabled() {
        return Log.isLoggable("RedeemCredits", Log.DEBUG);
    }
}
