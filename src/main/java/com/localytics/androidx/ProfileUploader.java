package com.localytics.androidx;

import android.net.Uri;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Uploads profile data
 */
final class ProfileUploader extends BaseUploadTask {

    /**
     * Iterated in ascending key order. Each value is expected to be an Object[] holding {customer
     * id, database, change JSON text}.
     */
    final TreeMap<Integer, Object> pendingChanges;

    /**
     * Profile uploader constructor
     *
     * @param pendingChanges pending profile changes
     * @param apiKey         App Key
     * @param appContext     application context within which this task will be invoked
     * @param reporter       handles reporting of the task outcome
     * @param logger         logger for live logging
     */
    ProfileUploader(final TreeMap<Integer, Object> pendingChanges, final String apiKey, final AppContext appContext, final Reporter reporter, final BaseLogger logger) {
        super(apiKey, appContext, reporter, logger);

        this.pendingChanges = pendingChanges;
    }

    @Override
    int upload() {
        // Stays 0 when there is nothing to send, when the upload fails, or when any exception
        // occurs.
        int lastPrimaryKey = 0;

        try {

            if (!pendingChanges.isEmpty()) {

                Iterator<Map.Entry<Integer, Object>> iterator = pendingChanges.entrySet().iterator();
                StringBuilder builder = new StringBuilder();
                String customerId = null;
                // The API key becomes the app segment of the request path.
                String appKey = getAppKey();

                while (iterator.hasNext()) {
                    Map.Entry<Integer, Object> entry = iterator.next();
                    Object[] value = (Object[]) entry.getValue();

                    // the customer ID and database are taken from the first entry only
                    if (builder.length() == 0) {

                        // This customer id also becomes the last path segment. Later entries are
                        // appended to the same body even if their own customer id differs.
                        customerId = (String) value[0];
                        String database = (String) value[1];

                        builder.append('{');
                        builder.append('"');
                        builder.append("customer_id");
                        builder.append('"');
                        builder.append(':');
                        builder.append(JSONObject.quote(customerId));

                        builder.append(',');
                        builder.append('"');
                        builder.append("database");
                        builder.append('"');
                        builder.append(':');
                        builder.append(JSONObject.quote(database));
                        builder.append(',');
                        builder.append('"');
                        builder.append("changes");
                        builder.append('"');
                        builder.append(':');
                        builder.append('[');
                    }

                    // Appended as-is, so value[2] must already be JSON text. For example, two
                    // entries A and B give {"customer_id":"c","database":"d","changes":[A,B]}.
                    builder.append((String) value[2]);

                    if (iterator.hasNext()) {
                        // add comma separator between entries, but not after last entry
                        builder.append(',');
                    }
                }

                // Loop is finished; close changes array and root object
                builder.append(']');
                builder.append('}');

                boolean useSecure = Agent.getInstance().isHttpsEnabled();

                final Uri.Builder profilesPath = new Uri.Builder()
                        .scheme(useSecure ? "https" : "http")
                        .encodedAuthority(Agent.getInstance().getProfilesHost())
                        .encodedPath(String.format("v1/apps/%s/profiles", appKey))
                        .appendPath(customerId);

                boolean result = upload(UploadChannel.PROFILES, profilesPath.build().toString(), builder.toString());

                if (result) {
                    // The highest key is returned, covering every entry sent in this request.
                    lastPrimaryKey = pendingChanges.lastKey();
                }
            }
        } catch (Exception e) {
            logger.logInternal(BaseLogger.LogLevel.ERROR, "Exception while uploading data", e);
        }

        return lastPrimaryKey;
    }
}
