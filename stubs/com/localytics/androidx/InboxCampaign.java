// Stand-in for the analytics SDK's missing InboxCampaign.
package com.localytics.androidx;

public class InboxCampaign extends WebViewCampaign
{
    private final boolean pushToInbox;

    InboxCampaign(long campaignId, String name, boolean pushToInbox)
    {
        super(campaignId, name);
        this.pushToInbox = pushToInbox;
    }

    public boolean isPushToInboxCampaign()
    {
        return pushToInbox;
    }
}
