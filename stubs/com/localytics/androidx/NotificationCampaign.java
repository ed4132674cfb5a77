// Stand-in for the analytics SDK's missing NotificationCampaign: a campaign shown as a notification.
package com.localytics.androidx;

import java.util.List;

public abstract class NotificationCampaign extends Campaign
{
    private final String title;
    private final String message;
    private final String attachmentUrl;
    private final String notificationChannel;
    private final List<NotificationAction> actions;

    NotificationCampaign(long campaignId, String name, String title, String message, String attachmentUrl,
                         String notificationChannel, List<NotificationAction> actions)
    {
        super(campaignId, name);
        this.title = title;
        this.message = message;
        this.attachmentUrl = attachmentUrl;
        this.notificationChannel = notificationChannel;
        this.actions = actions;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMessage()
    {
        return message;
    }

    public String getAttachmentUrl()
    {
        return attachmentUrl;
    }

    public String getNotificationChannel()
    {
        return notificationChannel;
    }

    public List<NotificationAction> getActions()
    {
        return actions;
    }
}
