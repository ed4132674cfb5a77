// Stand-in for the analytics SDK's missing NotificationHelper: whether the app may post notifications.
package com.localytics.androidx;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

final class NotificationHelper
{
    static final class NotificationPermission
    {
        private final boolean granted;

        private NotificationPermission(boolean granted)
        {
            this.granted = granted;
        }

        static NotificationPermission from(Context context)
        {
            return new NotificationPermission(NotificationManagerCompat.from(context).areNotificationsEnabled());
        }

        boolean isGranted()
        {
            return granted;
        }
    }
}
