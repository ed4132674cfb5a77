/*
 * Parses one in-app campaign JSONObject into fixed campaign fields plus one InAppCreative for each
 * entry of its creatives array, and turns a chosen creative back into flat rows. The three static
 * factories prepare or default the JSON, call the private constructor, and turn any JSONException
 * into a logged error and a null return. toContentValues and toMap each merge the campaign fields
 * with those of the creative at a given index, so that index must be below getCreatives().size().
 * setRowId affects only toMap; toContentValues takes its row id as a parameter.
 */
package com.localytics.androidx;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InAppCampaignJson
{
    private final int campaignId;
    private final String ruleName;
    private final JSONArray displayEvents;
    private final JSONArray conditions;
    private final JSONObject frequencyCapping;
    private final String devices;
    private final int qualificationTime;
    private final int expiration;
    private final int version;

    private final int startTime;
    private final int displaySeconds;
    private final int displaySession;
    private final boolean internetRequired;

    private final int schemaVersion;
    /**
     * Filled in JSON array order, so a creative's list index equals its position in the creatives
     * array, and that same index is handed to its InAppCreative.
     */
    private final List< InAppCreative > creatives = new ArrayList<>();

    /**
     * Stays 0 until setRowId is called.
     */
    private int rowId;

    private InAppCampaignJson(final JSONObject json,
                              final int schemaVersion,
                              final AppContext appContext,
                              final BaseLogger logger)
            throws JSONException
    {
        // These required keys use get* accessors, which throw JSONException when a key is missing
        // or has the wrong type; the factories turn that into a null result.
        campaignId = json.getInt("campaign_id");
        ruleName = json.getString("rule_name");
        displayEvents = json.getJSONArray("display_events");
        version = json.getInt("version");

        expiration = json.getInt("expiration");
        // A missing qualification_time becomes Integer.MAX_VALUE.
        qualificationTime = json.optInt("qualification_time", Integer.MAX_VALUE);

        // Divided by 1000 before it is compared with expiration below.
        final long lastSessionTime = appContext.getLastSessionTime() / 1000;

        // Expiry is enforced only while LibraryConstants.isInitialized() is false. For example,
        // expiration 100 with lastSessionTime 200 throws before initialization but passes after
        // it. The -1 expiration set by createUnscheduled passes only when initialized or when
        // lastSessionTime is below -1.
        if (campaignId == 0 || TextUtils.isEmpty(ruleName) || (expiration < lastSessionTime && !LibraryConstants.isInitialized()))
        {
            throw new JSONException("Invalid In-App. campaign_id, rule_name, and expiration must have valid values "
                                            + ruleName + "," + expiration + "<" + lastSessionTime);
        }
        else
        {
            this.schemaVersion = schemaVersion;
            // Optional keys fall back to 0, an empty string or false. conditions and
            // frequencyCapping become null when absent, so their getters may return null.
            startTime = json.optInt("start_time");
            displaySeconds = json.optInt("display_seconds");
            displaySession = json.optInt("display_session");
            devices = json.optString("devices");
            internetRequired = json.optBoolean("internet_required");
            conditions = json.optJSONArray("conditions");
            frequencyCapping = json.optJSONObject("frequency_capping");

            // creatives is required. An empty array builds a campaign with no creatives, and any
            // later index lookup then throws.
            final JSONArray creativesJson = json.getJSONArray("creatives");

            for (int i = 0; i < creativesJson.length(); i++)
            {
                final JSONObject creativeJson = creativesJson.getJSONObject(i);
                // A JSONException from any single creative aborts the whole campaign.
                creatives.add(new InAppCreative(creativeJson, i, ruleName, campaignId, devices, logger));
            }
        }
    }

    /**
     * Convenience function for handling exceptions; returns null if the JSON is invalid.
     */
    static InAppCampaignJson create(final JSONObject json,
                                    final int schemaVersion,
                                    final AppContext appContext,
                                    final BaseLogger logger)
    {
        try
        {
            return new InAppCampaignJson(json, schemaVersion, appContext, logger);
        }
        catch (final JSONException e)
        {
            logger.logInternal(BaseLogger.LogLevel.ERROR, "JSONException while creating InAppCampaignJson", e);
            return null;
        }
    }

    static InAppCampaignJson createUnscheduled(final JSONObject json,
                                               final AppContext appContext,
                                               final BaseLogger logger)
    {
        try
        {
            // Unscheduled in-apps have empty display events, an expiration of -1, and -1 schema version.
            json.put("display_events", new JSONArray());
            json.put("expiration", -1);

            // Both puts above replace any values already present and change the caller's
            // JSONObject itself.
            return new InAppCampaignJson(json, -1, appContext, logger);
        }
        catch (final JSONException e)
        {
            logger.logInternal(BaseLogger.LogLevel.ERROR, "JSONException while creating InAppCampaignJson", e);
            return null;
        }
    }

    /**
     * Constructs in-app model objects with some default fields that may or may not have been
     * in the original JSONObject.
     */
    static InAppCampaignJson createWithDefaults(final JSONObject json,
                                                final AppContext appContext,
                                                final BaseLogger logger)
    {
        try
        {
            // If not present, default to the AMP Loaded display event.
            if (!json.has("display_events"))
            {
                json.put("display_events", new JSONArray().put("AMP Loaded"));
            }

            // If not present, the in-app doesn't expire.
            if (!json.has("expiration"))
            {
                json.put("expiration", Integer.MAX_VALUE);
            }

            // Only missing keys are filled, so existing display_events and expiration are kept.
            // The caller's JSONObject keeps the added keys.
            return new InAppCampaignJson(json, -1, appContext, logger);
        }
        catch (final JSONException e)
        {
            logger.logInternal(BaseLogger.LogLevel.ERROR, "JSONException while creating InAppCampaignJson", e);
            return null;
        }
    }

    /**
     * creativeIndex must be a valid index into creatives, otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    ContentValues toContentValues(final int rowId, final int creativeIndex)
    {
        final InAppCreative creative = creatives.get(creativeIndex);

        final ContentValues campaignValues = new ContentValues();
        // A rowId of 0 or below stores a null _id instead of a number.
        campaignValues.put("_id", rowId > 0 ? rowId : null);
        campaignValues.put("campaign_id", campaignId);
        campaignValues.put("expiration", expiration);
        campaignValues.put("qualification_time", qualificationTime);
        campaignValues.put("start_time", startTime);
        campaignValues.put("display_seconds", displaySeconds);
        campaignValues.put("display_session", displaySession);
        campaignValues.put("version", version);
        campaignValues.put("phone_location", creative.getPhoneLocation());
        campaignValues.put("phone_size_width", creative.getPhoneWidth());
        campaignValues.put("phone_size_height", creative.getPhoneHeight());
        campaignValues.put("tablet_location", creative.getTabletLocation());
        campaignValues.put("tablet_size_width", creative.getTabletWidth());
        campaignValues.put("tablet_size_height", creative.getTabletHeight());
        campaignValues.put("time_to_display", timeToDisplay());

        // Stored as integer 1 or 0, whereas toMap stores the boolean itself.
        campaignValues.put("internet_required", internetRequired ? 1 : 0);

        campaignValues.put("ab_test", creative.getAb());

        // The campaign's own rule name goes here because rule_name receives a fresh UUID on every
        // call, so two calls for the same creative give different rule_name values.
        campaignValues.put("rule_name_non_unique", ruleName);
        // Use a random uuid for the actual unique ruleName field.
        campaignValues.put("rule_name", UUID.randomUUID().toString());
        campaignValues.put("location", creative.getLocation());
        campaignValues.put("devices", devices);

        campaignValues.put("control_group", creative.getControlGroup());
        campaignValues.put("aspect_ratio", creative.getAspectRatio());
        campaignValues.put("offset", creative.getOffset());
        campaignValues.put("background_alpha", creative.getBackgroundAlpha());

        campaignValues.put("dismiss_button_location", creative.getDismissButtonLocation());
        campaignValues.put("dismiss_button_hidden", creative.getDismissButtonHidden());

        campaignValues.put("schema_version", schemaVersion);

        return campaignValues;
    }

    /**
     * campaignIndex selects the creative. Unlike toContentValues, _id comes from the rowId field,
     * and rule_name and the dismiss button fields are left out.
     */
    Map< String, Object > toMap(final int campaignIndex)
    {
        final InAppCreative creative = creatives.get(campaignIndex);

        final Map< String, Object > map = new HashMap<>();
        map.put("_id", rowId);
        map.put("campaign_id", campaignId);
        map.put("expiration", expiration);
        map.put("qualification_time", qualificationTime);
        map.put("start_time", startTime);
        map.put("display_seconds", displaySeconds);
        map.put("display_session", displaySession);
        map.put("version", version);
        map.put("phone_location", creative.getPhoneLocation());
        map.put("phone_size_width", creative.getPhoneWidth());
        map.put("phone_size_height", creative.getPhoneHeight());
        map.put("tablet_location", creative.getTabletLocation());
        map.put("tablet_size_width", creative.getTabletWidth());
        map.put("tablet_size_height", creative.getTabletHeight());
        map.put("time_to_display", timeToDisplay());

        map.put("internet_required", internetRequired);

        map.put("ab_test", creative.getAb());

        map.put("rule_name_non_unique", ruleName);
        map.put("location", creative.getLocation());
        map.put("devices", devices);
        map.put("control_group", creative.getControlGroup());
        map.put("aspect_ratio", creative.getAspectRatio());
        map.put("offset", creative.getOffset());
        map.put("background_alpha", creative.getBackgroundAlpha());

        map.put("schema_version", schemaVersion);
        return map;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < creatives.size(); ++i)
        {
            // Each creative's map is appended directly after the previous one with no separator.
            builder.append(toMap(i).toString());
        }
        return builder.toString();
    }

    JSONObject getCreativeJson(final int creativeIndex)
    {
        return creatives.get(creativeIndex).getAttributes();
    }

    int getCampaignId()
    {
        return campaignId;
    }

    JSONArray getConditions()
    {
        return conditions;
    }

    /**
     * Returns the internal list itself, so changes made by a caller show up in toContentValues,
     * toMap and toString.
     */
    List< InAppCreative > getCreatives()
    {
        return creatives;
    }

    String getDevices()
    {
        return devices;
    }

    JSONArray getDisplayEvents()
    {
        return displayEvents;
    }

    JSONObject getFrequencyCapping()
    {
        return frequencyCapping;
    }

    /**
     * The int field is widened to long, and it keeps the Integer.MAX_VALUE default when the key
     * was absent.
     */
    long getQualificationTime()
    {
        return qualificationTime;
    }

    String getRuleName()
    {
        return ruleName;
    }

    int getVersion()
    {
        return version;
    }

    /**
     * Read only by toMap; toContentValues ignores it.
     */
    void setRowId(final int rowId)
    {
        this.rowId = rowId;
    }

    private int timeToDisplay()
    {
        // Every campaign reports 1 for time_to_display in both toContentValues and toMap.
        return 1;
    }
}
