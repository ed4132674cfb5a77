/*
 * Holds the app id, app key and device id together as one value whose fields cannot be reassigned.
 */
package com.alvolor.sharedlibs.core;

public class ConfigData {
    public final String appId;
    public final String appKey;
    public final String deviceId;

    public ConfigData(String appId, String appKey, String deviceId) {
        this.appId = appId;
        this.appKey = appKey;
        this.deviceId = deviceId;
    }
}
