package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class SystemInfo {
    /** The application, known from the first call given a context. */
    private static Context appContext;

    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The app's label, or its package name when it has none. */
    public static String getAppName(Context context) {
        appContext = context.getApplicationContext();
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null && label.length() > 0 ? label.toString() : context.getPackageName();
    }

    /** The installed version name, or "" before any context was given. */
    public static String getAppVersion() {
        if (appContext == null)
            return "";
        try {
            String name = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The installed version code, or "" before any context was given. */
    public static String getAppVersionCode() {
        if (appContext == null)
            return "";
        try {
            return String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPlatform() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
