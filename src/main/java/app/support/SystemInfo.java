package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class SystemInfo
{
    public static boolean isDebugBuild(Context context)
    {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
