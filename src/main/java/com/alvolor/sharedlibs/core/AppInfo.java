package com.alvolor.sharedlibs.core;

import android.content.Context;

/**
 * The ids the servers know the app by: the package name, with no key of its own.
 */
public class AppInfo {
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getAppKey(Context context) {
        return "";
    }
}
