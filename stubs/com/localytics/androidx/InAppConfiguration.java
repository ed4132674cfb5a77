// Stand-in for the analytics SDK's missing InAppConfiguration: display settings of one in-app
// campaign, proposed by the SDK and adjustable by the app's CampaignEvents.configureInApp.
package com.localytics.androidx;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppConfiguration extends WebViewCampaignConfiguration
{
    private final InAppCampaign campaign;
    private final Bitmap icon;

    InAppConfiguration(InAppCampaign campaign, Bitmap icon, AppContext appContext, LiveLogger logger)
    {
        this.campaign = campaign;
        this.icon = icon;
    }

    /** No setting turns the top inset on. */
    public boolean isTopInsetEnabled()
    {
        return false;
    }

    JSONObject toJSON() throws JSONException
    {
        return new JSONObject()
                .put("campaign_id", campaign.getCampaignId())
                .put("video_engagement_threshold", getVideoEngagementThreshold())
                .put("top_inset_enabled", isTopInsetEnabled())
                .put("has_icon", icon != null);
    }
}
