/*
 * Builds live-log entries for profile attribute changes and sends them through sendLog.
 * logProfileChange assembles a JSON object holding type "profile", readable text from
 * buildProfileMessage, and metadata with the action, attribute name, JSON-ready value, scope and
 * source. A single lazily created instance is shared through getInstance.
 */
package com.localytics.androidx;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileLiveLogger extends BaseLogger
{
    private static ProfileLiveLogger instance;

    /**
     * Sets become a JSONArray so the metadata holds a real array; any other value passes through
     * unchanged. A null value makes JSONObject.put drop the attribute_value key.
     */
    private Object toJsonValue(final Object value) {
        if (value instanceof Set) {
            final JSONArray array = new JSONArray();
            //noinspection unchecked
            Set<Object> valueSet = (Set<Object>) value;
            for (Object elem : valueSet) {
                array.put(elem);
            }
            return array;
        }
        return value;
    }

    private String buildProfileMessage(final ProfileAttributes.ProfileOperation operation, final String attributeName, final Object value) {
        // A null value prints as an empty string, and a Set is rendered as JSON array text; for
        // example, a set of "a" and "b" gives ["a","b"] in iteration order.
        String attributeValue = value != null ? value.toString() : "";
        if (value instanceof Set) {
            final JSONArray array = new JSONArray();
            //noinspection unchecked
            Set<Object> valueSet = (Set<Object>) value;
            for (Object elem : valueSet) {
                    array.put(elem);
            }
            attributeValue = array.toString();
        }
        switch (operation) {
            case ASSIGN:
                return String.format("Profile value '%s' set for '%s'", attributeValue, attributeName);
            case INCREMENT:
                if (value instanceof Number) {
                    // The sign comes from intValue: 5 gives "incremented by 5" and -2 gives
                    // "decremented by -2". Zero, and fractions that truncate to zero such as 0.5,
                    // are reported as decremented.
                    final String action = ((Number) value).intValue() > 0 ? "incremented" : "decremented";
                    return String.format("Profile attribute '%s' has been %s by %s", attributeName, action,value);
                }
                // Non-numeric increment values are reported without an amount.
                return String.format("Profile attribute '%s' has been incremented", attributeName);
            case SETADD:
                return String.format("Profile values '%s' added to '%s'", attributeValue, attributeName);
            case SETREMOVE:
                return String.format("Profile values '%s' removed from '%s'", attributeValue, attributeName);
            case DELETE:
                return String.format("Profile attribute '%s' has been deleted", attributeName);
            default:
                return "";
        }
    }

    /**
     * Created lazily without synchronization; the appContext from the first call is the one kept,
     * and later arguments are ignored.
     */
    static ProfileLiveLogger getInstance(final AppContext appContext) {
        if (instance == null) {
            instance = new ProfileLiveLogger(appContext);
        }
        return instance;
    }

    void logProfileChange(final ProfileAttributes.ProfileOperation operation, final String attributeName, final Object attributeValue, final String scope, final String source) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "profile");
            jsonObject.put("text", buildProfileMessage(operation, attributeName, attributeValue));
            final JSONObject metadata = new JSONObject();
            metadata.put("action", operation.getAction());
            metadata.put("attribute_name", attributeName);
            metadata.put("attribute_value", toJsonValue(attributeValue));
            metadata.put("scope", scope);
            metadata.put("source", source);
            jsonObject.put("metadata", metadata);

            // Reached only when every put succeeds; a JSONException skips sending and logs an
            // error instead.
            sendLog(jsonObject.toString());
        } catch (final JSONException e) {
            log(LogLevel.ERROR, "Failed to create JSON Object for live logging", e);
        }
    }

    ProfileLiveLogger(final AppContext appContext) {
        super(appContext, true);
    }
}
