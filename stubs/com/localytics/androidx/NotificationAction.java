// Stand-in for the analytics SDK's missing NotificationAction: one button of a notification.
package com.localytics.androidx;

public class NotificationAction
{
    private final String title;

    NotificationAction(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }
}
