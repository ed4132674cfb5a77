package com.localytics.androidx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live logger for Analytics
 */
class AnalyticsLiveLogger extends BaseLogger {

    /**
     * Single shared instance, created lazily; only the first call's appContext is used.
     */
    private static AnalyticsLiveLogger instance;

    static AnalyticsLiveLogger getInstance(AppContext appContext) {
        if (null == instance) {
            instance = new AnalyticsLiveLogger(appContext);
        }
        return instance;
    }

    void logSessionOpened(boolean firstRun, boolean upgraded, boolean resume) {
        try {
            final JSONObject message = new JSONObject();
            message.put("type", "session");
            message.put("text", "Session Opened");

            final JSONObject metadata = new JSONObject();
            metadata.put("is_open", true);
            metadata.put("is_first", firstRun);
            metadata.put("is_upgrade", upgraded);
            metadata.put("is_resume", resume);
            message.put("metadata", metadata);

            sendLog(message.toString());
        } catch (JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * When isOpen is true the text reads "Session Close Queued", otherwise "Session Closed".
     * is_trueClose is always the inverse of isOpen.
     */
    void logSessionClose(boolean isOpen, boolean firstRun, boolean upgraded, JSONArray screens) {
        try {
            final JSONObject message = new JSONObject();
            message.put("type", "session");
            message.put("text", String.format("Session Close%s", isOpen ? " Queued" : "d"));

            final JSONObject metadata = new JSONObject();
            metadata.put("is_open", false);
            metadata.put("is_trueClose", !isOpen);
            metadata.put("is_first", firstRun);
            metadata.put("is_upgrade", upgraded);
            // Putting a null value removes the key in org.json, so a null screens array leaves
            // "screens" out of the metadata.
            metadata.put("screens", screens);
            message.put("metadata", metadata);

            sendLog(message.toString());
        } catch (JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * Not a live log; the identifiers and customer id are stored together as device info.
     */
    void setCustomerIdentifiers(Map<String, String> identifiers, String customerId) {
        final Map<String, Object> map = new HashMap<>();
        map.put("identifiers", identifiers);
        map.put("customer_id", customerId);
        DeviceCampaignStore.putDeviceInfo(map);
    }

    void setCustomDimensions(Map<Integer, String> dimensions) {
        Map<String, Object> map = new HashMap<>();
        map.put("custom_dimensions", dimensions);
        DeviceCampaignStore.putDeviceInfo(map);
    }

    void logTaggedEvent(String eventName, Map<String, String> attributes, long clv, String source) {
        try {
            final JSONObject message = new JSONObject();
            message.put("type", "event");
            message.put("text", String.format("Tagged Event '%s'", eventName));

            final JSONObject metadata = new JSONObject();
            metadata.put("event_name", eventName);
            // A null map removes the "attributes" key instead of storing JSON null. A null source
            // does the same for "source".
            metadata.put("attributes", (attributes == null) ? null : new JSONObject(attributes));
            metadata.put("clv", clv);
            metadata.put("source", source);
            message.put("metadata", metadata);

            sendLog(message.toString());
        } catch (JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * The live log is sent before the device info update. If building the message throws, the
     * notifications_disabled flag is not stored either.
     */
    void logNotificationState(boolean disabled) {
        try {
            final JSONObject message = new JSONObject();
            message.put("type", "push");
            message.put("text", String.format("Notifications %s by the client", disabled ? "disabled" : "enabled"));
            sendLog(message.toString());

            final Map<String, Object> map = new HashMap<>();
            map.put("notifications_disabled", disabled);
            DeviceCampaignStore.putDeviceInfo(map);
        } catch (final JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * Package-visible, unlike PlacesLiveLogger's constructor, so instances outside getInstance can
     * also be created.
     */
    AnalyticsLiveLogger(AppContext appContext) {
        super(appContext, true);
    }
}
