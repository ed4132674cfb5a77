package com.localytics.androidx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live logger for Places Monitoring
 */
class PlacesLiveLogger extends BaseLogger {

    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    private static PlacesLiveLogger instance;

    /**
     * Only the first call's appContext is used; later calls return the existing instance and
     * ignore the argument.
     */
    static PlacesLiveLogger getInstance(AppContext appContext) {
        if (null == instance) {
            instance = new PlacesLiveLogger(appContext);
        }

        return instance;
    }

    /**
     * A JSONException is logged internally and not thrown, so a message that fails to build is
     * dropped. The other log methods here do the same.
     */
    void logGeofenceTriggered(Region region, Region.RegionEvent e) {
        try {
            final JSONObject message = new JSONObject();

            message.put("type", "places");
            message.put("text", String.format("Geofence %s triggered for geofence '%s'", e.label, region.getIdentifier()));

            final JSONObject metadata = new JSONObject();
            metadata.put("geofence", region.getIdentifier());
            metadata.put("event", e.label);
            message.put("metadata", metadata);

            sendLog(message.toString());
        } catch (final JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * The event label comes from isEnter ("enter" or "exit") rather than from a RegionEvent, and
     * it is used in both the text and the metadata.
     */
    void logGeofenceEventSuppressed(final Region region, boolean isEnter) {
        try {
            final JSONObject message = new JSONObject();

            message.put("type", "places");

            final String regionEvent = isEnter ? "enter" : "exit";
            message.put("text", String.format("Geofence %s event suppressed for geofence '%s'; Analytics disabled for %s events", regionEvent, region.getIdentifier(), regionEvent));

            final JSONObject metadata = new JSONObject();
            metadata.put("geofence", region.getIdentifier());
            metadata.put("event", regionEvent);
            message.put("metadata", metadata);

            sendLog(message.toString());
        } catch (final JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * The min and max dwell times are read from Agent when this is logged, so they show the
     * current settings, not the ones in force when the event arrived.
     */
    void logGeofenceTriggerSuppressed(final Region region, Region.RegionEvent e, long lastEnterTime, long dwellTime) {
        try {
            final JSONObject message = new JSONObject();

            message.put("type", "places");

            // Only the text uses the reason; the metadata carries the raw times so the reason can
            // be checked.
            final String suppressionReason = describeSuppression(e, dwellTime);

            message.put("text", String.format("Geofence %s trigger suppressed for geofence '%s'; %s", e.label, region.getIdentifier(), suppressionReason));

            final JSONObject metadata = new JSONObject();
            metadata.put("geofence", region.getIdentifier());
            metadata.put("event", e.label);
            metadata.put("enter_time", lastEnterTime);
            metadata.put("dwell_time", dwellTime);
            metadata.put("min_dwell_time", Agent.getInstance().getMinDwellTime());
            metadata.put("max_dwell_time", Agent.getInstance().getMaxDwellTime());
            message.put("metadata", metadata);

            sendLog(message.toString());

        } catch (JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * ENTER always reports throttling. Any other event compares the dwell time only against the
     * minimum, with a strict comparison. For example, with a minimum of 60: a dwell of 90 gives
     * "long", and a dwell of 60 or 30 gives "short". The maximum is never consulted.
     */
    private String describeSuppression(Region.RegionEvent e, long dwellTime) {
        final long min_dwell = Agent.getInstance().getMinDwellTime();
        return e == Region.RegionEvent.ENTER ?
                "Too many geofencing events have been received within the throttle time" :
                "Dwell time was too " + (min_dwell < dwellTime ? "long" : "short");
    }

    void logGeofenceEventTagged(Region region, boolean isEnter, long dwellTime) {
        try {
            final JSONObject message = new JSONObject();
            message.put("type", "places");

            final String regionEvent = isEnter ? "enter" : "exit";
            message.put("text", String.format("Geofence %s event tagged for geofence '%s'", regionEvent, region.getIdentifier()));

            final JSONObject metadata = new JSONObject();
            metadata.put("geofence", region.getIdentifier());
            metadata.put("event", regionEvent);
            // The dwell time is recorded only for exit events. Its key is camel case here, unlike
            // "dwell_time" in logGeofenceTriggerSuppressed, so readers of either message must
            // match that exact key.
            if (!isEnter) {
                metadata.put("dwellTime", dwellTime);
            }
            message.put("metadata", metadata);

            sendLog(message.toString());
        } catch (JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * This sends no live log; the URL is stored as device info under "places_geofences_url".
     */
    void logPlacesGeofencesUrl(String url) {
        final Map<String, Object> attributes = new HashMap<>();
        attributes.put("places_geofences_url", url);
        DeviceCampaignStore.putDeviceInfo(attributes);
    }

    void logLocationUpdated(double latitude, double longitude) {
        try {
            final JSONObject message = new JSONObject();
            message.put("type", "location");
            // %s formats the doubles with Double.toString, for example (42.5, -71.25).
            message.put("text", String.format("Location updated to (%s, %s)", latitude, longitude));

            final JSONObject metadata = new JSONObject();
            metadata.put("lat", latitude);
            metadata.put("long", longitude);
            message.put("metadata", metadata);

            sendLog(message.toString());
        } catch (JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    void logLocationMonitoring(boolean enabled, String source, String persistence) {
        try {
            final JSONObject message = new JSONObject();
            message.put("type", "location");
            message.put("text", String.format("Location monitoring %s in SDK", enabled ? "enabled" : "disabled"));

            final JSONObject metadata = new JSONObject();
            metadata.put("enabled", enabled);
            metadata.put("source", source);
            metadata.put("persistence", persistence);
            message.put("metadata", metadata);

            sendLog(message.toString());
        } catch (JSONException exception) {
            logInternal(LogLevel.ERROR, "Failed to create JSON Object for live logging", exception);
        }
    }

    /**
     * Private constructor, so getInstance is the only way to obtain this logger.
     */
    private PlacesLiveLogger(AppContext appContext) {
        super(appContext, true);
    }

}
