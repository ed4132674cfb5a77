/*
 * Builds one analytics upload from a sorted map of log rows and posts it through the inherited
 * upload helper. upload() joins the map's values in ascending key order, one per line, and posts
 * them on the analytics channel to the v4 uploads endpoint for the app key. It returns the highest
 * key on success, and 0 when the map is empty, the upload fails, or any exception is thrown.
 */
package com.localytics.androidx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

final class AnalyticsUploadTask extends BaseUploadTask
{
    final TreeMap<Integer, Object> logs;

    AnalyticsUploadTask(@NonNull TreeMap<Integer, Object> logs,
                        @Nullable String appId,
                        @NonNull AgentDelegate delegate,
                        @NonNull Reporter reporter,
                        @NonNull BaseLogger logger)
    {
        super(appId, delegate, reporter, logger);

        this.logs = logs;
    }

    @Override
    int upload()
    {
        try
        {
            if (!this.logs.isEmpty())
            {
                final Iterator<Map.Entry<Integer, Object>> iterator = this.logs.entrySet().iterator();
                final StringBuilder builder = new StringBuilder();
                final String appId = this.getAppKey();

                // The do-while is safe only because the isEmpty check guarantees a first entry.
                // For example, keys 3 and 7 with values a and b give the body a, newline, b,
                // newline.
                do
                {
                    final Map.Entry<Integer, Object> entry = iterator.next();

                    builder.append(entry.getValue()).append('\n');

                } while (iterator.hasNext());

                final String baseUrl = Agent.getInstance().getBaseUrl();
                final String url =
                        LibraryConstants.getUrlScheme() + String.format("%s/api/v4/applications/%s/uploads", baseUrl, appId);

                if (this.upload(UploadChannel.ANALYTICS, url, builder.toString()))
                {
                    // Returning lastKey covers every row in the batch: in the example above this
                    // returns 7.
                    return this.logs.lastKey();
                }
            }
        }
        catch (Exception e)
        {
            this.logger.logInternal(BaseLogger.LogLevel.ERROR, "Exception while uploading data", e);
        }

        return 0;
    }
}
