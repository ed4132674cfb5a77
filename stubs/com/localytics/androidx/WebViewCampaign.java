// Stand-in for the analytics SDK's missing WebViewCampaign: a campaign shown as an HTML creative.
package com.localytics.androidx;

public abstract class WebViewCampaign extends Campaign
{
    WebViewCampaign(long campaignId, String name)
    {
        super(campaignId, name);
    }
}
