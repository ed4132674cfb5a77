// Stand-in for the analytics SDK's missing InAppCampaign: one displayable in-app creative, built by
// InAppCreative.toCampaign through its Builder.
package com.localytics.androidx;

import android.net.Uri;

import java.util.Map;

public class InAppCampaign extends WebViewCampaign
{
    private final Builder values;

    private InAppCampaign(Builder values)
    {
        super(values.campaignId, values.creativeName);
        this.values = values;
    }

    /**
     * Where the creative sits: "full", "center", "top" or "bottom".
     */
    public String getDisplayLocation()
    {
        return values.location;
    }

    public Map<String, String> getAttributes()
    {
        return values.attributes;
    }

    /**
     * The event that triggered the campaign; null until the core triggers one.
     */
    public String getEventName()
    {
        return values.eventName;
    }

    Uri getCampaignUrl()
    {
        return values.campaignUrl;
    }

    float getBackgroundAlpha()
    {
        return values.backgroundAlpha;
    }

    boolean isDismissButtonHidden()
    {
        return values.dismissButtonHidden;
    }

    String getDismissButtonLocation()
    {
        return values.dismissButtonLocation;
    }

    static class Builder
    {
        private int index;
        private String creativeName;
        private long campaignId;
        private String location;
        private Uri campaignUrl;
        private String ab;
        private Map<String, String> headers;
        private float aspectRatio;
        private int offset;
        private float backgroundAlpha;
        private String dismissButtonLocation;
        private boolean dismissButtonHidden;
        private Map<String, String> attributes;
        private String eventName;

        Builder setIndex(int index) { this.index = index; return this; }
        Builder setCreativeName(String creativeName) { this.creativeName = creativeName; return this; }
        Builder setCampaignId(long campaignId) { this.campaignId = campaignId; return this; }
        Builder setLocation(String location) { this.location = location; return this; }
        Builder setCampaignUrl(Uri campaignUrl) { this.campaignUrl = campaignUrl; return this; }
        Builder setAb(String ab) { this.ab = ab; return this; }
        Builder setHeaders(Map<String, String> headers) { this.headers = headers; return this; }
        Builder setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; return this; }
        Builder setOffset(int offset) { this.offset = offset; return this; }
        Builder setBackgroundAlpha(float backgroundAlpha) { this.backgroundAlpha = backgroundAlpha; return this; }
        Builder setAttributes(Map<String, String> attributes) { this.attributes = attributes; return this; }

        Builder setDismissButtonLocation(String location, Logger.LogManager logManager)
        {
            this.dismissButtonLocation = location;
            return this;
        }

        /**
         * 1 hides the button; -1 (not given) and 0 show it.
         */
        Builder setDismissButtonHidden(int hidden, boolean activityFiltering)
        {
            this.dismissButtonHidden = hidden == 1;
            return this;
        }

        InAppCampaign build()
        {
            return new InAppCampaign(this);
        }
    }
}
