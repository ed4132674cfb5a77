package appinfo;

import app.support.SystemInfo;

/**
 * The installed app's version, as shown to players and as counted by builds.
 */
public class AppVersionInfo {
    public static String getGameVersion() {
        return SystemInfo.getAppVersion();
    }

    public static String getInternalVersion() {
        return SystemInfo.getAppVersionCode();
    }
}
