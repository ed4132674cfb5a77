// Stand-in for the analytics SDK's obfuscated lifecycle listener s0_2 that the app registers: a
// session is open while any activity is resumed; closing one uploads when asked to.
package com.localytics.androidx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class s0_2 implements Application.ActivityLifecycleCallbacks
{
    private final boolean uploadOnClose;
    private int resumed;

    public s0_2(boolean uploadOnClose)
    {
        this.uploadOnClose = uploadOnClose;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        if (resumed++ == 0) {
            Localytics.getInstance().startSession();
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        if (--resumed == 0) {
            Localytics.getInstance().endSession();
            if (uploadOnClose) {
                Localytics.getInstance().flushUploads();
            }
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
