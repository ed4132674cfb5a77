// Stand-in for the analytics SDK's missing ConfigReader: app version, device class, location
// permission state, and the in-app config read from the app's manifest meta-data.
package com.localytics.androidx;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

final class ConfigReader
{
    static final class ConfigResult
    {
        boolean disabled;
        String value;
    }

    static String getAppVersion(Context context)
    {
        try {
            final String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 1 for a tablet (smallest width 600dp or more), 0 for a phone.
     */
    static int getDeviceClass()
    {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }

    /**
     * 0: no location permission, 1: while in use, 2: also in the background.
     */
    static int getLocationPermissionStatus(Context context)
    {
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION) && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return 0;
        }
        return Build.VERSION.SDK_INT < 29 || granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ? 2 : 1;
    }

    private static boolean granted(Context context, String permission)
    {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Meta-data "com.localytics.inapp_disabled" (boolean) and "com.localytics.inapp_name" (string).
     */
    static ConfigResult read(Context context)
    {
        final ConfigResult result = new ConfigResult();
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = info.metaData;
            if (metaData != null) {
                result.disabled = metaData.getBoolean("com.localytics.inapp_disabled");
                result.value = metaData.getString("com.localytics.inapp_name");
            }
        } catch (PackageManager.NameNotFoundException e) {
            result.disabled = true;
        }
        return result;
    }
}
