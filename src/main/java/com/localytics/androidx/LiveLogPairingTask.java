/*
 * Pairs a device with a live-logging backend over HTTP in two steps: an initiation POST that
 * creates a log session, then a status poll for that session. launch stores the mode, session id
 * and payload, and run dispatches to initiatePairing or pollPairingStatus. Each request reports a
 * PairingResult through the callback, with success, retryable and initiation flags plus an expiry
 * time and session id. A successful initiation stores the returned session id in the sessionId
 * field, but any later launch overwrites that field with its argument.
 */
package com.localytics.androidx;

import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

final class LiveLogPairingTask extends BaseUploadTask
{
    /**
     * Chooses which request run makes; each launch sets it again.
     */
    private boolean initiate = true;
    private String sessionId;
    private final Callback2<PairingResult> callback;
    private JSONObject pairingData;
    private String pairingSource;
    /**
     * Stays false until run first executes; launch uses it to choose between start and a direct
     * call to run.
     */
    private boolean hasRun;

    LiveLogPairingTask(final AgentDelegate config, final Reporter results,
                       final LocalyticsLogger logger, final Callback2<PairingResult> callback)
    {
        super(null, config, results, logger);
        this.callback = callback;
        this.hasRun = false;
    }

    private void pollPairingStatus()
    {
        // A null or empty session id fails at once with a non-retryable, non-initiation result and
        // makes no network call.
        if (TextUtils.isEmpty(sessionId)) {
            logger.log(LocalyticsLogger.LogLevel.DEBUG, "Session id was null, failing to pair to live logs backend.");
            callback.onResult(new PairingResult(false, false, false));
            return;
        }

        final String domain = Agent.getInstance().getDomain();
        final String installId = config.getInstallId();
        // The session id is appended as a path segment, so session abc ends the path in
        // log-sessions/abc; initiation uses the same template with an empty suffix.
        final String urlString = String.format(LibraryConstants.getUrlScheme() + "%s/v1/live-device-logging/apps/%s/installs/%s/log-sessions%s",
                domain, this.getAppKey(), installId, "/" + sessionId);
        HttpURLConnection connection = null;
        try {
            final Proxy proxy = config.getProxy();
            // No request method is set, so the connection uses the HttpURLConnection default of
            // GET.
            connection = openConnection(new URL(urlString), proxy, this.logger);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setDoOutput(false);
            connection.setRequestProperty("Accept-Encoding", "");
            // Upload time is sent in whole seconds, rounded: 1,234,567 ms becomes 1234.567 and
            // then 1235.
            connection.setRequestProperty("x-upload-time", Long.toString(Math.round(config.getCurrentTimeMillis() / 1000.0)));
            connection.setRequestProperty("x-install-id", installId);
            connection.setRequestProperty("x-app-id", this.getAppKey());
            connection.setRequestProperty("x-client-version", LibraryConstants.version);
            connection.setRequestProperty("x-app-version", ConfigReader.getAppVersion(config.getContext()));

            final int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // An empty Accept-Encoding is sent, yet the body is still unzipped whenever the
                // server labels it gzip or x-gzip.
                if ("gzip".equals(connection.getHeaderField("Content-Encoding")) || "x-gzip".equals(connection.getHeaderField("Content-Encoding"))) {
                    this.readResponse(new GZIPInputStream(connection.getInputStream()));
                } else {
                    this.readResponse(connection.getInputStream());
                }

                // Parses the response field as JSON; malformed JSON throws, which falls to the
                // catch and reports a non-retryable failure.
                final JSONObject jsonObject = new JSONObject(response);
                final long durationMillis = jsonObject.optLong("duration_millis", -1);
                // Expiry is now plus the returned duration, e.g. 1,000,000 + 300,000 = 1,300,000
                // ms; a missing duration_millis gives -1, so the expiry is one millisecond in the
                // past.
                final long expiryTimestamp = config.getCurrentTimeMillis() + durationMillis;
                // This local shadows the field, so the id from the response goes only into the
                // result and the sessionId field is left as it was; a missing id yields an empty
                // string.
                final String sessionId = jsonObject.optString("id");
                callback.onResult(new PairingResult(true,
                        false,
                        false,
                        expiryTimestamp,
                        sessionId));
            } else if (statusCode > 200 && statusCode <= 299) {
                logger.log(LocalyticsLogger.LogLevel.INFO, "Pairing not yet accepted on dashboard");
                callback.onResult(new PairingResult(true, true, false, -1, sessionId));
            } else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                callback.onResult(new PairingResult(true, false, false));
            } else if (statusCode >= 500 && statusCode <= 599) {
                callback.onResult(new PairingResult(false, true, false, -1, sessionId));
            } else if (statusCode >= 400 && statusCode <= 499) {
                callback.onResult(new PairingResult(false, false, false));
            } else {
                logger.log(LocalyticsLogger.LogLevel.DEBUG, "Found unexpected status code from Loguana pairing request " + statusCode);
            }
        } catch (final Exception e) {
            logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "Failed to make request for Loguana pairing acceptance", e);
            callback.onResult(new PairingResult(false, false, false));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void initiatePairing()
    {
        // Without a payload there is nothing to POST, so a non-retryable initiation failure is
        // reported.
        if (pairingData == null) {
            logger.log(LocalyticsLogger.LogLevel.DEBUG, "Pairing data was null - dropping request");
            callback.onResult(new PairingResult(false, false, true));
            return;
        }
        final String domain = Agent.getInstance().getDomain();
        final String installId = config.getInstallId();
        final String appKey = this.getAppKey();
        final String urlString = String.format(LibraryConstants.getUrlScheme() + "%s/v1/live-device-logging/apps/%s/installs/%s/log-sessions%s",
                domain, appKey, installId, "");
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            // The body is encoded up front so its byte length is known before the stream opens.
            final byte[] data = pairingData.toString().getBytes("UTF-8");
            final Proxy proxy = config.getProxy();
            connection = openConnection(new URL(urlString), proxy, this.logger);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("x-upload-time", Long.toString(Math.round(config.getCurrentTimeMillis() / 1000.0)));
            connection.setRequestProperty("x-install-id", installId);
            connection.setRequestProperty("x-app-id", appKey);
            connection.setRequestProperty("x-client-version", LibraryConstants.version);
            connection.setRequestProperty("x-app-version", ConfigReader.getAppVersion(config.getContext()));
            if (pairingSource != null) {
                connection.setRequestProperty("x-pairing-source", pairingSource);
            }
            // Fixed-length streaming sends the exact byte count as Content-Length without
            // buffering the body, and it must be set before getOutputStream.
            connection.setFixedLengthStreamingMode(data.length);

            try {
                out = connection.getOutputStream();
                out.write(data);
            } finally {
                IoUtils.flushQuietly(out, logger);
                IoUtils.closeQuietly(out, logger);
            }

            final int statusCode = connection.getResponseCode();
            // Unlike polling, any 2xx counts as success here, and the body is read without gzip
            // handling.
            if (statusCode >= 200 && statusCode <= 299) {
                this.readResponse(connection.getInputStream());

                final JSONObject jsonObject = new JSONObject(response);
                final long durationMillis = jsonObject.optLong("duration_millis", -1);
                final long expiryTimestamp = config.getCurrentTimeMillis() + durationMillis;
                final String sessionId = jsonObject.optString("id");
                // Storing the id lets a later run() poll with it directly, but launch replaces
                // this field with its own argument first.
                this.sessionId = sessionId;
                callback.onResult(new PairingResult(true,
                        false,
                        true,
                        expiryTimestamp,
                        sessionId));
            } else if (statusCode >= 500 && statusCode <= 599) {
                // Results from the three-argument constructor carry an empty session id and expiry
                // -1.
                callback.onResult(new PairingResult(false, true, true));
            } else if (statusCode >= 400 && statusCode <= 499) {
                callback.onResult(new PairingResult(false, false, true));
            } else {
                logger.log(LocalyticsLogger.LogLevel.DEBUG, "Found unexpected status code from Loguana pairing initiation " + statusCode);
            }
        } catch (final Exception e) {
            logger.logInternal(LocalyticsLogger.LogLevel.ERROR, "Failed to make request for Loguana pairing initiation", e);
            callback.onResult(new PairingResult(false, false, true));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Overwrites all three inputs on every call, so a poll needs the session id passed in again.
     * The first call goes through start; later calls run on the calling thread.
     */
    void launch(final boolean initiate, final String sessionId, final JSONObject pairingData)
    {
        this.initiate = initiate;
        this.sessionId = sessionId;
        this.pairingData = pairingData;
        if (hasRun) {
            run();
        } else {
            start();
        }
    }

    @Override
    public void run()
    {
        // Set before dispatch, so every later launch calls run directly.
        hasRun = true;
        if (initiate) {
            initiatePairing();
        } else {
            pollPairingStatus();
        }
    }

    @Override
    int getTaskType()
    {
        return 0;
    }

    /**
     * Sent as x-pairing-source only on initiation, and only when it is non-null.
     */
    void setPairingSource(final String pairingSource)
    {
        this.pairingSource = pairingSource;
    }

    /**
     * Immutable outcome of one request. Success, retryable and initiation are independent flags,
     * and initiation is true only for results produced by initiatePairing.
     */
    class PairingResult
    {

        private String sessionId;
        private final boolean success;
        private final boolean retryable;
        private final boolean initiation;
        private final long expiryTime;



        /**
         * Defaults the expiry to -1 and the session id to an empty string.
         */
        private PairingResult(final boolean success,
                final boolean retryable, final boolean initiation)
        {
            this(success, retryable, initiation, -1L, "");
        }
        private PairingResult(final boolean success,
                final boolean retryable, final boolean initiation, final long expiryTime, final String sessionId)
        {

            this.success = success;
            this.retryable = retryable;
            this.initiation = initiation;
            this.expiryTime = expiryTime;
            this.sessionId = sessionId;
        }

        public long getExpiryTime()
        {
            return expiryTime;
        }

        public String getSessionId()
        {
            return sessionId;
        }

        boolean isSuccess()
        {
            return success;
        }

        boolean isRetryable()
        {
            return retryable;
        }

        boolean isInitiation()
        {
            return initiation;
        }
    }
}
