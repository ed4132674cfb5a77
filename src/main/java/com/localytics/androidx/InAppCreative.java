/*
 * Parses one in-app creative from a JSON object, rejecting it with a JSONException when "location"
 * is missing or empty or "ab" is missing, and keeps separate phone and tablet locations and sizes.
 * The device type given at construction chooses between those variants in getSize and
 * getCreativeUrl. toCampaign merges the parsed values with a caller-supplied URL, headers and
 * logging settings into an InAppCampaign builder, turning attributes into a string map. The
 * getters return the parsed fields unchanged.
 */
package com.localytics.androidx;

import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides easy access to an In-App creative and its corresponding data.
 */
class InAppCreative
{
    private final String location;
    private final String tabletLocation;
    private final String phoneLocation;
    /**
     * These four sizes stay 0 when the matching size object is absent, and optInt also yields 0
     * for a missing width or height key.
     */
    private int phoneWidth;
    private int phoneHeight;
    private int tabletWidth;
    private int tabletHeight;
    /**
     * The constructor overwrites this with optInt using the same fallback, so -1 means the key was
     * absent or not an int.
     */
    private int dismissButtonHidden = -1;

    private final String ab;
    private final int controlGroup;
    private final double aspectRatio;
    private final int offset;
    private final double backgroundAlpha;
    private final JSONObject attributes;
    private final String dismissButtonLocation;

    private final String letter;
    private final String title;

    // Collected here to build the InAppCampaign
    private final int index;
    private final String deviceType;
    private final String creativeName;
    private final int campaignId;

    private BaseLogger logger;

    InAppCreative(final JSONObject jsonCreative, final int index, final String creativeName, final int campaignId, final String deviceType, final BaseLogger logger) throws JSONException
    {
        this.location = jsonCreative.getString("location");

        this.index = index;
        this.creativeName = creativeName;
        this.campaignId = campaignId;
        this.deviceType = deviceType;
        this.logger = logger;

        // getString already throws when the key is absent, so this check only catches a location
        // that is present but empty.
        if (TextUtils.isEmpty(location))
        {
            throw new JSONException("Invalid In-App creative: location must be set");
        }

        phoneLocation = jsonCreative.optString("phone_location");
        JSONObject phoneSize = jsonCreative.optJSONObject("phone_size");
        if (phoneSize != null)
        {
            phoneWidth = phoneSize.optInt("width");
            phoneHeight = phoneSize.optInt("height");
        }

        tabletLocation = jsonCreative.optString("tablet_location");
        JSONObject tabletSize = jsonCreative.optJSONObject("tablet_size");
        if (tabletSize != null)
        {
            tabletWidth = tabletSize.optInt("width");
            tabletHeight = tabletSize.optInt("height");
        }

        // Unlike the other optional fields, "ab" is required, and getString throws JSONException
        // when it is absent.
        ab = jsonCreative.getString("ab");
        controlGroup = jsonCreative.optInt("control_group");

        // With no key present, aspect ratio falls back to 0.0 and background alpha to 0.5.
        aspectRatio = jsonCreative.optDouble("aspect_ratio", 0.0d);
        offset = jsonCreative.optInt("offset");
        backgroundAlpha = jsonCreative.optDouble("background_alpha", .5d);
        attributes = jsonCreative.optJSONObject("attributes");

        letter = jsonCreative.optString("letter");
        title = jsonCreative.optString("title");

        // The null fallback keeps an absent key distinguishable from an empty string, and that
        // null is passed on to the campaign builder.
        dismissButtonLocation = jsonCreative.optString("dismiss_button_location", null);
        dismissButtonHidden = jsonCreative.optInt("dismiss_button_hidden", -1);
    }

    /**
     * Copies each attribute as its string form. An empty map is returned when attributes is null,
     * and if an exception occurs, the entries copied so far are returned after the error is
     * logged.
     */
    private Map<String, String> attributesAsMap()
    {
        final Map<String, String> attributesMap = new HashMap<>();
        try
        {
            if (attributes != null)
            {
                final Iterator<String> keys = attributes.keys();
                while(keys.hasNext())
                {
                    final String key = keys.next();
                    attributesMap.put(key, attributes.optString(key));
                }
            }
        }
        catch (final Exception e)
        {
            logger.logInternal(BaseLogger.LogLevel.ERROR, "Exception while converting JSON attributes to Map attributes", e);
        }

        return attributesMap;
    }

    /**
     * Create and return a campaign from this individual creative
     */
    InAppCampaign toCampaign(final String campaignUrl, final Map<String, String> singleCampaignHeaders, final Logger.LogManager logManager, final boolean activityFiltering)
    {
        return new InAppCampaign.Builder()
                .setIndex(index)
                .setCreativeName(creativeName)
                .setCampaignId(campaignId)
                .setLocation(location)
                .setCampaignUrl(Uri.parse(campaignUrl))
                .setAb(ab)
                .setHeaders(singleCampaignHeaders)
                .setAspectRatio((float)aspectRatio)
                .setOffset(offset)
                .setBackgroundAlpha((float)backgroundAlpha)
                .setDismissButtonLocation(dismissButtonLocation, logManager)
                .setDismissButtonHidden(dismissButtonHidden, activityFiltering)
                .setAttributes(attributesAsMap())
                .build();
    }

    /**
     * Only the exact string "tablet" picks the tablet size, and any other device type, including
     * null, picks the phone size; for a tablet with tablet_size {"width": 768, "height": 1024},
     * the result is (768, 1024).
     */
    Point getSize()
    {
        final Point result = new Point();
        if ("tablet".equals(deviceType))
        {
            result.set(tabletWidth, tabletHeight);
        }
        else
        {
            result.set(phoneWidth, phoneHeight);
        }

        return result;
    }

    String getAb()
    {
        return this.ab;
    }

    double getAspectRatio()
    {
        return this.aspectRatio;
    }

    JSONObject getAttributes()
    {
        return this.attributes;
    }

    double getBackgroundAlpha()
    {
        return this.backgroundAlpha;
    }

    int getIndex()
    {
        return this.index;
    }

    int getCampaignId()
    {
        return this.campaignId;
    }

    /**
     * The creative file for this device type, picked as getSize picks the size.
     */
    String getCreativeUrl()
    {
        return "tablet".equals(deviceType) ? tabletLocation : phoneLocation;
    }

    int getControlGroup()
    {
        return this.controlGroup;
    }

    /**
     * Parses the required "ab" string as a decimal int, so a value such as "12" gives 12, while
     * non-numeric text throws NumberFormatException.
     */
    int getAbValue()
    {
        return Integer.valueOf(this.ab);
    }

    String getLetter()
    {
        return this.letter;
    }

    String getType()
    {
        return this.deviceType;
    }

    int getDismissButtonHidden()
    {
        return this.dismissButtonHidden;
    }

    String getDismissButtonLocation()
    {
        return this.dismissButtonLocation;
    }

    String getLocation()
    {
        return this.location;
    }

    int getOffset()
    {
        return this.offset;
    }

    String getPhoneLocation()
    {
        return this.phoneLocation;
    }

    int getPhoneHeight()
    {
        return this.phoneHeight;
    }

    int getPhoneWidth()
    {
        return this.phoneWidth;
    }

    String getTabletLocation()
    {
        return this.tabletLocation;
    }

    int getTabletHeight()
    {
        return this.tabletHeight;
    }

    int getTabletWidth()
    {
        return this.tabletWidth;
    }

    String getTitle()
    {
        return this.title;
    }
}
