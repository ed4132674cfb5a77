// Stand-in for the analytics SDK's missing PushCampaign.
package com.localytics.androidx;

import java.util.List;

public class PushCampaign extends NotificationCampaign
{
    PushCampaign(long campaignId, String name, String title, String message, String attachmentUrl,
                 String notificationChannel, List<NotificationAction> actions)
    {
        super(campaignId, name, title, message, attachmentUrl, notificationChannel, actions);
    }
}
