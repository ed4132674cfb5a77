/*
 * Opens a URL by looking for an installed activity that can view it and whose package name
 * contains "android", and starts that activity explicitly; when none matches it opens the fallback
 * URL through an implicit view intent instead. A null activity makes the call do nothing.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class BrowserLauncher
{
    public static void openUrl(Activity activity, String url, String fallbackUrl)
    {
        if (activity == null)
        {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ComponentName componentName = null;
        PackageManager pm = activity.getPackageManager();

        // The first match in the order the package manager returns wins; the test looks only at
        // the package name.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : list)
        {
            ActivityInfo activityInfo = info.activityInfo;
            String packageNameStr = activityInfo.applicationInfo.packageName;
            if(packageNameStr.contains("android"))
            {
                componentName = new ComponentName(packageNameStr, activityInfo.name);
                break;
            }
        }

        if(componentName != null)
        {
            intent = new Intent();
            intent.setComponent(componentName);
            intent.setData(Uri.parse(url));
            // The same three flags are set on both paths: a new task, clear top and no animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        }
        else
        {
            // Note it is the fallback URL, not the requested one, that is opened when no handler
            // matched.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(fallbackUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        }
    }
}
