/*
 * Builds live-log messages that describe campaign events for in-app, inbox, push-to-inbox, places
 * and push campaigns, and passes each one as a JSON string to sendLog from BaseLogger. Each
 * logging method builds a top-level object with a "type" tag, a readable "text" and usually a
 * "metadata" object, then serializes it. A JSONException raised while building is caught and
 * reported through logInternal at ERROR level, so it does not reach the caller. Private helpers
 * turn a Campaign subclass into a display name, a short tag and a quoted label for the text. One
 * shared instance is created lazily by getInstance, and logCampaignsReceived also records the
 * received ids through DeviceCampaignStore.updateMetadata.
 */
package com.localytics.androidx;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Logger that sends campaign events as JSON messages for live logging.
 */
class LiveLogger extends BaseLogger
{
    /**
     * The shared instance handed out by getInstance. It stays null until the first call and is
     * then kept in this static field.
     */
    private static LiveLogger instance;

    LiveLogger(AppContext appContext)
    {
        super(appContext, true);
    }

    static LiveLogger getInstance(AppContext appContext)
    {
        // The instance is created lazily on the first call. The appContext passed on any later
        // call is ignored, because the instance that already exists is returned unchanged.
        if (instance == null)
        {
            instance = new LiveLogger(appContext);
        }

        return instance;
    }

    // Helper Functions --------------------

    private String getCampaignTypeName(Campaign campaign)
    {
        // Maps the runtime class of a campaign to the readable name used inside log text. The
        // checks run from top to bottom and the first instanceof that matches wins. A null
        // campaign and any subclass not listed both give "Unknown".
        final String type;

        if (campaign == null)
        {
            type = "Unknown";
        }
        else if (campaign instanceof InAppCampaign)
        {
            type = "In App";
        }
        else if (campaign instanceof InboxCampaign)
        {
            // Inbox campaigns are split on isPushToInboxCampaign. A push-to-inbox campaign is
            // named "Push To Inbox" and a plain one is named "Inbox".
            type = ((InboxCampaign) campaign).isPushToInboxCampaign() ? "Push To Inbox" : "Inbox";
        }
        else if (campaign instanceof PlacesCampaign)
        {
            type = "Places";
        }
        else if (campaign instanceof PushCampaign)
        {
            type = "Push";
        }
        else
        {
            type = "Unknown";
        }

        return type;
    }

    private String getCampaignTypeTag(Campaign campaign)
    {
        // Produces the short tag used as the top-level "type" field. There is no explicit null
        // branch, but instanceof is false for null, so a null campaign falls through to "raw" as
        // an unlisted subclass does.
        final String type;

        if (campaign instanceof InAppCampaign)
        {
            type = "in-app";
        }
        else if (campaign instanceof InboxCampaign)
        {
            // Uses the same push-to-inbox split as getCampaignTypeName, giving "pti" or "inbox",
            // so tag and name always agree for inbox campaigns.
            type = (((InboxCampaign) campaign).isPushToInboxCampaign()) ? "pti" : "inbox";
        }
        else if (campaign instanceof PlacesCampaign)
        {
            type = "places";
        }
        else if (campaign instanceof PushCampaign)
        {
            type = "push";
        }
        else
        {
            type = "raw";
        }

        return type;
    }

    private String getCampaignLabel(Campaign campaign)
    {
        // A null campaign gives the word "unknown", so callers that allow a null campaign can
        // still build their text.
        if (campaign == null)
        {
            return "unknown";
        }

        String name = campaign.getName();
        // The name is single-quoted by default. For example, the name Spring Sale gives the label
        // 'Spring Sale'.
        String label = String.format("'%s'", name);

        // A null or empty name replaces the quoted form with the id. For example, campaign id 42
        // with no name gives "with id 42". This also discards the quoted "null" that format
        // produced for a null name.
        if (TextUtils.isEmpty(name))
        {
            label = "with id " + campaign.getCampaignId();
        }

        return label;
    }

    private String getInAppTriggerMessage(String event, String triggerType)
    {
        String message;

        // Only the "event" and "trigger" types put the event name into the message. Every other
        // trigger type is reported without it.
        if ("event".equals(triggerType) || "trigger".equals(triggerType))
        {
            message = String.format("In App campaign triggered for event '%s'", event);
        }
        else
        {
            // Only "live_preview" is reported as the live previewer. Any other trigger type that
            // is not event-based, null included, is reported as test mode.
            String context = "live_preview".equals(triggerType) ? "live previewer" : "test mode";

            message = String.format("In App campaign triggered in %s", context);
        }

        return message;
    }

    private List<String> getActionTitles(NotificationCampaign campaign)
    {
        // The action list is iterated directly, so getActions must return a non-null list. The
        // titles keep the list's order.
        List<NotificationAction> actions = campaign.getActions();

        List<String> titles = new ArrayList<>();

        for (NotificationAction action : actions)
        {
            titles.add(action.getTitle());
        }

        return titles;
    }

    // Logging Functions --------------------

    void logAttachmentDownloadFailed(NotificationCampaign campaign, Exception error)
    {
        try
        {
            // Every logging method builds the same shape: a "type" tag, a "text" sentence and, for
            // most methods, a nested "metadata" object.
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));
            json.put("text", String.format("Rich %s Attachment download failed", getCampaignTypeName(campaign)));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            metadata.put("attachment", campaign.getAttachmentUrl());
            // Only the exception's message is recorded, not its stack trace. Putting a null value
            // into an org.json object removes the key, so a null message leaves "error" out.
            metadata.put("error", error.getMessage());

            json.put("metadata", metadata);

            // The object is serialized here, so sendLog always receives finished JSON text rather
            // than a mutable object.
            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            // Only JSONException is caught. A failure while building the message is logged
            // internally instead of being thrown to the caller, while other runtime exceptions
            // such as a null campaign still propagate.
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    /**
     * Uses the same message shape as the failed variant, without the error entry. The matching
     * started, succeeded and failed messages share their type tag and attachment URL.
     */
    void logAttachmentDownloadStarted(NotificationCampaign campaign)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));
            json.put("text", String.format("Rich %s Attachment download started", getCampaignTypeName(campaign)));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            metadata.put("attachment", campaign.getAttachmentUrl());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logAttachmentDownloadSucceeded(NotificationCampaign campaign)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));
            json.put("text", String.format("Rich %s Attachment download succeeded", getCampaignTypeName(campaign)));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            metadata.put("attachment", campaign.getAttachmentUrl());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    /**
     * This method takes only an id string and no Campaign object, so the tag is fixed to "in-app"
     * instead of being derived by getCampaignTypeTag.
     */
    void logControlGroupFound(String campaignId)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            json.put("text", "In App Campaign control group found");

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaignId);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    /**
     * Records the rule that disqualified a campaign: its condition type, operator, attribute name,
     * expected values and the value actually found.
     */
    void logConditionMismatch(int campaignId, ConditionRule.ConditionType type, String op, String name, List<String> expected, Object found)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            json.put("text", "In App Campaign disqualified due to condition mismatch");

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaignId);

            JSONObject mismatch = new JSONObject();
            // Any condition type other than ATTRIBUTE is reported as "dimension".
            mismatch.put("type", type == ConditionRule.ConditionType.ATTRIBUTE ? "attribute" : "dimension");
            mismatch.put("op", op);
            mismatch.put("attribute", name);
            // The expected values become a JSON array in the order of the list.
            mismatch.put("expected", new JSONArray(expected));
            // The found value is turned into a string so numbers and strings appear the same way.
            // A null value leaves "actual" out, because putting null into org.json removes the
            // key.
            mismatch.put("actual", found == null ? null : found.toString());

            metadata.put("mismatch", mismatch);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logDeeplinkFired(Campaign campaign, String deeplink)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));

            // An empty or null deeplink is shown as "main activity" in the text only. The
            // "deeplink" metadata entry keeps the raw value, so a null value leaves it out.
            String dest = (TextUtils.isEmpty(deeplink) ? "main activity" : deeplink);
            String text = String.format("%s campaign %ss deeplink to '%s' fired", getCampaignTypeName(campaign), getCampaignLabel(campaign), dest);

            json.put("text", text);

            JSONObject metadata = new JSONObject();

            // The campaign may be null here. The name and label helpers already handle null, and
            // the id is simply left out of the metadata.
            if (campaign != null)
            {
                metadata.put("campaign_id", campaign.getCampaignId());
            }

            metadata.put("deeplink", deeplink);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logDeeplinkSuppressed(Campaign campaign, String deeplink, String reason)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));

            // Unlike logDeeplinkFired, the deeplink goes into the text without a fallback, so a
            // null deeplink appears there as the word null.
            String text = String.format("%s campaign %ss deeplink to '%s' suppressed; %s", getCampaignTypeName(campaign), getCampaignLabel(campaign), deeplink, reason);

            json.put("text", text);

            JSONObject metadata = new JSONObject();

            // Uses the same null guard as logDeeplinkFired, so a suppression with no campaign is
            // still logged without an id.
            if (campaign != null)
            {
                metadata.put("campaign_id", campaign.getCampaignId());
            }

            metadata.put("deeplink", deeplink);
            metadata.put("reason", reason);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logImpressionRecorded(WebViewCampaign campaign, Map<String, String> referralData, String source)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));
            json.put("text", String.format("%s campaign impression recorded", getCampaignTypeName(campaign)));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());

            // The key used for the action depends on the class. Referral data for in-app campaigns
            // is read under "ampAction" and for other web view campaigns under "Action". A missing
            // key gives null, which leaves "action" out.
            String actionKey = (campaign instanceof InAppCampaign) ? "ampAction" : "Action";
            // referralData is read directly, so callers must pass a non-null map.
            String action = referralData.get(actionKey);
            metadata.put("action", action);
            metadata.put("source", source);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logInAppChosen(InAppCampaign campaign, String event, Map<String, String> attributes)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            json.put("text", "In App campaign chosen for display");

            JSONObject metadata = new JSONObject();
            metadata.put("event", event);
            // Null attributes leave the "attributes" entry out. Otherwise the map is wrapped as a
            // nested JSON object.
            metadata.put("attributes", (attributes == null ? null : new JSONObject(attributes)));
            metadata.put("campaign_id", campaign.getCampaignId());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logInAppFound(String event, List<Long> campaignIds)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            // The count comes from the list size. For example, three ids for the event Purchase
            // give: 3 In App campaigns found for trigger event 'Purchase'.
            json.put("text", String.format("%s In App campaigns found for trigger event '%s'", campaignIds.size(), event));

            JSONObject metadata = new JSONObject();
            metadata.put("event", event);
            metadata.put("campaign_ids", new JSONArray(campaignIds));

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    /**
     * Uses the same inputs as logInAppFound, but the event appears only in the metadata, not in
     * the text.
     */
    void logInAppFrequencyCapped(String event, List<Long> campaignIds)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            json.put("text", String.format("%s In App Campaigns disqualified due to Frequency Capping", campaignIds.size()));

            JSONObject metadata = new JSONObject();
            metadata.put("event", event);
            metadata.put("campaign_ids", new JSONArray(campaignIds));

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    /**
     * Declared final, so a subclass cannot replace how trigger messages are built.
     */
    final void logInAppTriggered(String event, Map<String, String> attributes, String triggerType)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            // The sentence is chosen by getInAppTriggerMessage, and the raw triggerType is also
            // kept in the metadata so the exact value stays visible.
            json.put("text", getInAppTriggerMessage(event, triggerType));

            JSONObject metadata = new JSONObject();
            metadata.put("event", event);
            metadata.put("attributes", (attributes == null ? null : new JSONObject(attributes)));
            metadata.put("trigger_type", triggerType);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    /**
     * The inbox methods use the fixed "inbox" tag even for push-to-inbox campaigns. The "pti"
     * metadata flag is what tells the two apart.
     */
    void logInboxDeleted(InboxCampaign campaign)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "inbox");
            // The name is quoted directly, with no fallback to the id as in getCampaignLabel, so
            // an unnamed campaign shows as ''.
            json.put("text", String.format("Inbox campaign '%s' deleted", campaign.getName()));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            metadata.put("pti", campaign.isPushToInboxCampaign());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logInboxDetailViewed(InboxCampaign campaign)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "inbox");
            json.put("text", String.format("Inbox detail view displayed for campaign '%s'", campaign.getName()));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            metadata.put("pti", campaign.isPushToInboxCampaign());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logInboxReadState(InboxCampaign campaign, boolean isRead)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "inbox");
            // "%sread" takes an "un" prefix when isRead is false, giving "marked as unread", and
            // no prefix when it is true, giving "marked as read".
            json.put("text", String.format("Inbox campaign '%s' marked as %sread", campaign.getName(), isRead ? "" : "un"));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            metadata.put("pti", campaign.isPushToInboxCampaign());
            metadata.put("read", isRead);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    /**
     * Both arguments are already strings and are recorded as they are under "synchronous" and
     * "filter". A null argument leaves its key out.
     */
    void logInboxRetrieved(String sync, String filter)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "inbox");
            json.put("text", "Inbox campaigns retrieved by App");

            JSONObject metadata = new JSONObject();
            metadata.put("synchronous", sync);
            metadata.put("filter", filter);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logNotificationControlGroup(NotificationCampaign campaign)
    {
        try
        {
            JSONObject json = new JSONObject();
            // The tag and name are derived from the campaign's class, so the same method serves
            // push, places and inbox notifications alike.
            json.put("type", getCampaignTypeTag(campaign));

            String text = String.format("%s campaign %s is a control group; Nothing to display", getCampaignTypeName(campaign), getCampaignLabel(campaign));

            json.put("text", text);

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logNotificationDisplayed(NotificationCampaign campaign)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));
            json.put("text", String.format("%s campaign %s displayed", getCampaignTypeName(campaign), getCampaignLabel(campaign)));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            // The action titles come from getActionTitles in action order. Together with the
            // attachment, title, message and channel, they describe what was shown.
            metadata.put("actions", new JSONArray(getActionTitles(campaign)));
            metadata.put("attachment", campaign.getAttachmentUrl());
            metadata.put("title", campaign.getTitle());
            metadata.put("message", campaign.getMessage());
            metadata.put("notificaton_channel", campaign.getNotificationChannel());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logNotificationOpened(NotificationCampaign campaign, String action)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));
            json.put("text", String.format("%s campaign %s opened", getCampaignTypeName(campaign), getCampaignLabel(campaign)));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            // The action is stored exactly as passed. A null action leaves the key out of the
            // metadata.
            metadata.put("action", action);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logNotificationReceived(NotificationCampaign campaign, String type)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));
            json.put("text", String.format("%s Message Received", getCampaignTypeName(campaign)));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            // The caller's type argument is stored under the key "source", not under "type", so it
            // does not clash with the top-level tag.
            metadata.put("source", type);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logNotificationSuppressed(NotificationCampaign campaign, String reason)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));

            // The reason appears both after a semicolon in the text and as its own metadata entry,
            // so it can be read or filtered.
            String text = String.format("%s campaign %s suppressed; %s", getCampaignTypeName(campaign), getCampaignLabel(campaign), reason);

            json.put("text", text);

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            metadata.put("reason", reason);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logPlacesChosen(PlacesCampaign campaign)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "places");
            // The campaign name is quoted directly, without the id fallback that getCampaignLabel
            // provides.
            json.put("text", String.format("Places Campaigns '%s' chosen for display", campaign.getName()));

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logPlacesFound(List<Long> campaignIds, Region triggerRegion, Region.RegionEvent event)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "places");
            // The count comes from the list size and the region is named by getName. For example,
            // two ids for the region Store gives: 2 Places campaigns found for trigger region
            // 'Store'.
            json.put("text", String.format("%s Places campaigns found for trigger region '%s'", campaignIds.size(), triggerRegion.getName()));

            JSONObject metadata = new JSONObject();
            // The places methods put their ids under "campaignIds", while the in-app methods use
            // "campaign_ids". Anything that reads these logs must handle both keys.
            metadata.put("campaignIds", new JSONArray(campaignIds));
            metadata.put("region", triggerRegion.getName());
            // The region event is recorded through its label field, not through the enum
            // constant's name.
            metadata.put("event", event.label);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logPlacesFrequencyCapped(Region triggerRegion, Region.RegionEvent event, List<Long> campaignIds)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "places");
            // Only the count reaches the text. The capped ids, region and event go into the
            // metadata.
            json.put("text", String.format("%s Places Campaigns disqualified due to Frequency Capping", campaignIds.size()));

            JSONObject metadata = new JSONObject();
            metadata.put("campaignIds", new JSONArray(campaignIds));
            metadata.put("region", triggerRegion.getName());
            metadata.put("event", event.label);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logPushToInboxDeleted(JSONArray campaignIds)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "pti");

            // A non-null array adds the suffix " due to the user logging out" to the text. A null
            // array gives the bare sentence.
            String reason = (campaignIds == null ? "" : " due to the user logging out");
            String text = String.format("Push To Inbox campaigns deleted%s", reason);

            json.put("text", text);

            JSONObject metadata = new JSONObject();
            // The whole array is stored under "campaign_id". A null array leaves the key out of
            // the metadata.
            metadata.put("campaign_id", campaignIds);

            json.put("metadata", metadata);

            sendLog(json.toString());

        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logPushToInboxDropped(long campaignId, String expiration, String deeplink, String reason)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "pti");
            // The reason is appended after a semicolon by string concatenation, so a null reason
            // appears as the word null.
            json.put("text", "Push To Inbox message dropped; " + reason);

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaignId);
            metadata.put("expiration", expiration);
            metadata.put("deeplink", deeplink);
            metadata.put("reason", reason);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logPushToInboxReceived()
    {
        try
        {
            // No metadata object is added; the message carries only its tag and text.
            JSONObject json = new JSONObject();
            json.put("type", "pti");
            json.put("text", "Push To Inbox Message Received");

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logPushToInboxSaved(long campaignId, String expiration, String startTime, String deeplink)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "pti");
            json.put("text", "Push To Inbox message saved in DB");

            JSONObject metadata = new JSONObject();
            // The id is a primitive long here, so "campaign_id" is always present. The string
            // fields are left out when null.
            metadata.put("campaign_id", campaignId);
            metadata.put("expiration", expiration);
            metadata.put("startTime", startTime);
            metadata.put("deeplink", deeplink);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logReadyForDisplay(InAppCampaign campaign, InAppConfiguration configuration)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            json.put("text", "In App Campaign Ready For Display");

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());
            // The "type" key in the metadata holds the campaign's display location. It is separate
            // from the top-level "in-app" tag.
            metadata.put("type", campaign.getDisplayLocation());
            // The configuration is nested through its own toJSON form, so the log shows the full
            // display settings.
            metadata.put("configuration", configuration.toJSON());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logSessionStartFired(boolean manual)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            json.put("text", "Session Start In App campaigns fired");

            JSONObject metadata = new JSONObject();
            // The boolean is turned into a word: true gives "manual" and false gives "organic".
            metadata.put("source", (manual) ? "manual" : "organic");

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logSessionStartSuppressed()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            json.put("text", "Session Start In App campaigns suppressed");

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logSuppressedByListener(InAppCampaign campaign)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", "in-app");
            json.put("text", "In App Campaign suppressed by Listener");

            JSONObject metadata = new JSONObject();
            metadata.put("campaign_id", campaign.getCampaignId());

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logUninstallPushReceived()
    {
        try
        {
            // This method has no campaign or metadata, just the fixed "push" tag and text.
            JSONObject json = new JSONObject();
            json.put("type", "push");
            json.put("text", "Uninstall Push Received");

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logWebViewNavigated(WebViewCampaign campaign, String navigationLocation)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("type", getCampaignTypeTag(campaign));
            // The navigation target appears in the quoted text and under the "deeplink" key. The
            // id is added only when a campaign is present.
            json.put("text", String.format("%s campaign navigated to '%s' within the campaign", getCampaignTypeName(campaign), navigationLocation));

            JSONObject metadata = new JSONObject();

            if (campaign != null)
            {
                metadata.put("campaign_id", campaign.getCampaignId());
            }

            metadata.put("deeplink", navigationLocation);

            json.put("metadata", metadata);

            sendLog(json.toString());
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

    void logCampaignsReceived(String type, List<Integer> campaignIds)
    {
        try
        {
            JSONObject json = new JSONObject();
            // The caller's type string is used directly as the top-level tag, without going
            // through getCampaignTypeTag.
            json.put("type", type);
            // Any type other than "in-app" or "inbox", null included, is named "Places" in the
            // text.
            String typeText = "in-app".equals(type) ? "In App" : "inbox".equals(type) ? "Inbox" : "Places";

            // For example, five ids with type "inbox" give a text that starts with "5 Inbox
            // campaigns received".
            String text = String.format("%s %s campaigns received from Localytics backend", campaignIds.size(), typeText);
            json.put("text", text);

            JSONObject metadata = new JSONObject();
            metadata.put("campaignIds", new JSONArray(campaignIds));
            metadata.put("type", type);

            json.put("metadata", metadata);

            // The log is sent before the ids are recorded. Because both steps share one try block,
            // a JSONException while building the message skips the store update.
            sendLog(json.toString());

            // Record the campaign ids held on the device
            Map<String, Object> data = new HashMap<>();

            // The key follows the same rule as the text: "in-app" and "inbox" get their own keys,
            // and every other type maps to the places key.
            String key;

            if ("in-app".equals(type))
            {
                key = "inapp_campaigns_on_device";
            }
            else if ("inbox".equals(type))
            {
                key = "inbox_campaigns_on_device";
            }
            else
            {
                key = "places_campaigns_on_device";
            }

            // The list of ids is stored as it is, under the one key chosen above.
            data.put(key, campaignIds);

            // Passes a map with this single entry, so each call records the campaigns on the
            // device for one campaign type only.
            DeviceCampaignStore.updateMetadata(data);
        }
        catch (JSONException je)
        {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", je);
        }
    }

 }
