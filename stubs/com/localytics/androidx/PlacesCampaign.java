// Stand-in for the analytics SDK's missing PlacesCampaign.
package com.localytics.androidx;

import java.util.List;

public class PlacesCampaign extends NotificationCampaign
{
    PlacesCampaign(long campaignId, String name, String title, String message, String attachmentUrl,
                 String notificationChannel, List<NotificationAction> actions)
    {
        super(campaignId, name, title, message, attachmentUrl, notificationChannel, actions);
    }
}
