package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Remembers which app version saved the config files, so that a new version's bundled config
 * replaces the files downloaded by an older one.
 */
public class ConfigStore {
    private static final String VERSION_KEY = "configVersionCode";

    private final Context context;
    private final SharedPreferences prefs;

    public ConfigStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.alvolor.configstore", Context.MODE_PRIVATE);
    }

    public boolean shouldUseBundledConfig() {
        return prefs.getLong(VERSION_KEY, -1) != getVersionCode();
    }

    public void saveState() {
        prefs.edit().putLong(VERSION_KEY, getVersionCode()).apply();
    }

    private long getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
