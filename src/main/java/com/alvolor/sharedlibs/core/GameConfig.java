/*
 * Process-wide holder of the app id, app key and device id, read from one static ConfigData. init
 * or setConfig must run before any getter.
 */
package com.alvolor.sharedlibs.core;

import android.content.Context;

public class GameConfig {
    private static ConfigData config;

    public static void init(Context context) {
        // getUdid needs UdidProvider.setContext to have run first, as SmurfApplication arranges.
        setConfig(AppInfo.getAppId(context), AppInfo.getAppKey(context), UdidProvider.getUdid());
    }

    public static String getAppId() {
        return config.appId;
    }

    public static String getDeviceId() {
        return config.deviceId;
    }

    public static String getAppKey() {
        return config.appKey;
    }

    public static void setConfig(String appId, String appKey, String deviceId) {
        config = new ConfigData(appId, appKey, deviceId);
    }
}
