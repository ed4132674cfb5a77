package com.alvolor.sharedlibs.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The ids the servers know the app by: the manifest's "appId" and "appKey" meta-data, else the
 * package name and an empty key.
 */
public class AppInfo {
    public static String getAppId(Context context) {
        return getMetaData(context, "appId", context.getPackageName());
    }

    public static String getAppKey(Context context) {
        return getMetaData(context, "appKey", "");
    }

    private static String getMetaData(Context context, String name, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString(name) != null) {
                return metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the default below
        }
        return defaultValue;
    }
}
