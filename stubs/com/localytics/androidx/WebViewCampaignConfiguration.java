// Stand-in for the analytics SDK's missing WebViewCampaignConfiguration: display settings of an HTML
// campaign that the app may change in CampaignEvents.configureInApp.
package com.localytics.androidx;

public class WebViewCampaignConfiguration
{
    private float videoEngagementThreshold = 70;

    /**
     * Percent of a video that counts as watched.
     */
    public float getVideoEngagementThreshold()
    {
        return videoEngagementThreshold;
    }

    public void setVideoEngagementThreshold(float percent)
    {
        videoEngagementThreshold = percent;
    }
}
