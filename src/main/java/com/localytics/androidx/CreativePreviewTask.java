/*
 * Fetches a creative preview as JSON on a background thread and hands it to a callback on the main
 * thread. The constructor builds the request address once from the ids and app key. doInBackground
 * opens a connection through the SDK proxy, reads the body with readStream (unwrapping gzip when
 * the server used it) and parses it. onPostExecute then passes the parsed object, or null after
 * any failure, to the callback.
 */
package com.localytics.androidx;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

class CreativePreviewTask extends AsyncTask<Void, Void, JSONObject>
{
    private final Callback2<JSONObject> callback;
    private final String url;
    private BaseLogger logger;

    CreativePreviewTask(final String appKey, final String campaignId, final String creativeId, final BaseLogger logger, final Callback2<JSONObject> callback) {
        this.logger = logger;
        this.callback = callback;

        // The values are inserted verbatim, in the order campaign id, creative id, app key, with
        // no URL encoding applied here.
        this.url = String.format("%sdashboard.analytics.example/interact/creative_preview?campaign_id=%s&creative_id=%s&app_sha=%s",
                LibraryConstants.getUrlScheme(), campaignId, creativeId, appKey);
    }

    /**
     * Reads the whole stream as UTF-8 text. readLine strips line terminators, so lines are joined
     * without separators; JSON still parses, because unescaped newlines can only appear there as
     * whitespace. The reader is passed to closeQuietly in finally whether reading succeeds or
     * throws.
     */
    private String readStream(final InputStream inputStream) throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            final StringBuilder sb = new StringBuilder();

            String input;
            while ((input = reader.readLine()) != null) {
                sb.append(input);
            }

            return sb.toString();
        }
        finally {
            IoUtils.closeQuietly(reader, logger);
        }
    }

    @Override
    protected JSONObject doInBackground(final Void... params) {
        HttpURLConnection connection = null;
        try {
            final Proxy proxy = SdkManager.getInstance().getProxy();
            connection = BaseUploadTask.openConnection(new URL(this.url), proxy, this.logger);

            // Set connection timeout and read timeout
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);

            // The request is a plain GET with no body, and caching is turned off both locally and
            // through the header so each preview reflects the server's current state.
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.addRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Accept-Encoding", "gzip");

            // Prepare the download
            InputStream inputStream = connection.getInputStream();

            final String body;
            // Both "gzip" and "x-gzip" are unwrapped with GZIPInputStream; any other value,
            // including a missing header (null), reads the raw bytes.
            if ("gzip".equals(connection.getHeaderField("Content-Encoding")) || "x-gzip".equals(connection.getHeaderField("Content-Encoding")))
                body = readStream(new GZIPInputStream(inputStream));
            else
                body = readStream(inputStream);

            return new JSONObject(body);
        } catch (final Exception exception) {
            this.logger.log(BaseLogger.LogLevel.ERROR, "An error occurred while downloading In-App meta data. Failing to show campaign.", exception);
        } finally {
            // Runs on both paths, after the body has been fully read.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(final JSONObject result) {
        // Runs on the main thread; the callback receives null on failure and must handle it.
        this.callback.onResult(result);
    }
}
