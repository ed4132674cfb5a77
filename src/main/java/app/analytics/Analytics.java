package app.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import app.config.RemoteConfig;
import app.game2.GameController;
import update.UpdateConfig;

/**
 * Knows whether a newer version of the app is out: the config's "latestVersionCode" row against
 * the installed version code, and with "updateRequired" set to 1 the update is required.
 */
public class Analytics {
    private final Context context;

    public Analytics(Context context, String deviceId) {
        this.context = context;
    }

    public boolean isUpdateAvailable() {
        RemoteConfig config = GameController.getInstance().getAdSettings();
        if (config == null || config.gameConfig == null) {
            return false;
        }
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return config.gameConfig.optLong("latestVersionCode", 0) > installed;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public UpdateConfig.UpdateType getUpdateType() {
        RemoteConfig config = GameController.getInstance().getAdSettings();
        boolean required = config != null && config.gameConfig != null
                && config.gameConfig.optInt("updateRequired", 0) == 1;
        return required ? UpdateConfig.UpdateType.Required : UpdateConfig.UpdateType.Optional;
    }
}
