// Stand-in for the analytics SDK's missing campaign model: the root of every campaign type.
package com.localytics.androidx;

public abstract class Campaign
{
    private final long campaignId;
    private final String name;

    Campaign(long campaignId, String name)
    {
        this.campaignId = campaignId;
        this.name = name;
    }

    public long getCampaignId()
    {
        return campaignId;
    }

    public String getName()
    {
        return name;
    }
}
