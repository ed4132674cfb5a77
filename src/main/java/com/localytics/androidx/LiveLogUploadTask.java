/*
 * Sends one batch of live device logs to the live-device-logging endpoint for the current install
 * and log session. upload() gzips the log text and posts it with install, app and version headers.
 * It reports each outcome to the callback as an UploadResult holding the status code, the body on
 * success, and lastLogId. It returns lastLogId after success, after a 403, and after any other 4xx
 * except 400 and 429; it returns 0 otherwise. run() discards that return value, so a task started
 * through run() reports only through the callback.
 */
package com.localytics.androidx;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class LiveLogUploadTask extends BaseUploadTask
{
    /**
     * This is a non-static inner class, so each result keeps a reference to the task that built
     * it. The body is set only on the success path; every other path passes null.
     */
    class UploadResult
    {
        private int responseCode;
        private String body;
        private int lastLogId;

        UploadResult(int statusCode, String body, int lastLogId)
        {
            this.responseCode = statusCode;
            this.body = body;
            this.lastLogId = lastLogId;
        }

        String getBody()
        {
            return body;
        }

        int getLastLogId()
        {
            return lastLogId;
        }

        int getResponseCode()
        {
            return responseCode;
        }
    }

    private final int lastLogId;
    private final String logs;
    private String sessionId;
    private Callback2<UploadResult> callback;

    LiveLogUploadTask(@NonNull AgentDelegate delegate
            , String sessionId
            , @NonNull Pair<Integer, String> logs
            , @NonNull Reporter reporter
            , @NonNull BaseLogger logger
            , @NonNull Callback2<UploadResult> callback
    )
    {
        // No app id is passed to the base class; the URL and the x-app-id header both use
        // getAppKey() instead.
        super(null, delegate, reporter, logger);

        // The pair is split in two: first becomes lastLogId, which every UploadResult echoes back,
        // and second is the text that gets gzipped.
        this.lastLogId = logs.first;
        this.logs = logs.second;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    int upload()
    {
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        // If gzipping throws, logBytes stays empty and the request is still sent with a
        // zero-length body.
        byte[] logBytes = new byte[0];

        // take the input of logs and gzip them for upload
        {
            GZIPOutputStream outputStream = null;

            try
            {
                final byte[] buffer = this.logs.getBytes("UTF-8");
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream(buffer.length);

                outputStream = new GZIPOutputStream(bytes);
                outputStream.write(buffer);
                // finish() writes the gzip trailer into bytes; calling toByteArray before it would
                // return an incomplete stream.
                outputStream.finish();

                logBytes = bytes.toByteArray();
            }
            catch (Exception e)
            {
                this.logger.logInternal(BaseLogger.LogLevel.ERROR, "Failed to gzip logging data", e);
            }
            finally
            {
                IoUtils.closeQuietly(outputStream, this.logger);
            }
        }

        final String domain = Agent.getInstance().getDomain();
        final String appId = this.getAppKey();
        final String installId = this.config.getInstallId();
        final String url = String.format(
                LibraryConstants.getUrlScheme() +
                        "%s/v1/live-device-logging/apps/%s/installs/%s/log-sessions/%s/logs",
                domain,
                appId,
                installId,
                this.sessionId);

        try
        {
            // Set up the connection.
            final Proxy proxy = this.config.getProxy();
            connection = BaseUploadTask.openConnection(new URL(url), proxy, this.logger);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Encoding", "gzip");
            // The upload time is sent in whole seconds, rounded: 4,499 ms gives 4 and 4,500 ms
            // gives 5.
            connection.setRequestProperty("x-upload-time", Long.toString(Math.round(this.config.getCurrentTimeMillis() / 1000.0)));
            connection.setRequestProperty("x-install-id", installId);
            connection.setRequestProperty("x-app-id", appId);
            connection.setRequestProperty("x-client-version", LibraryConstants.version);
            connection.setRequestProperty("x-app-version", ConfigReader.getAppVersion(this.config.getContext()));
            // Fixed-length mode must be set before getOutputStream is called, and it uses the
            // compressed size, so the bytes written must match it exactly.
            connection.setFixedLengthStreamingMode(logBytes.length);

            OutputStream outputStream = null;
            try
            {
                outputStream = connection.getOutputStream();
                outputStream.write(logBytes);
            }
            finally
            {
                IoUtils.flushQuietly(outputStream, this.logger);
                IoUtils.closeQuietly(outputStream, this.logger);
            }

            final int responseCode = connection.getResponseCode();
            // The status code decides the return value. 429, 400 and 5xx return 0, while 403 and
            // the other 4xx codes return lastLogId; all of these hand the callback a null body.
            if (responseCode == 429) // too many requests
            {
                callback.onResult(new UploadResult(responseCode, null, this.lastLogId));
                return 0;
            }
            else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) // 403
            {
                callback.onResult(new UploadResult(responseCode, null, this.lastLogId));
                return this.lastLogId;
            }
            else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) // 400
            {
                callback.onResult(new UploadResult(responseCode, null, this.lastLogId));
                return 0;
            }
            else if (responseCode >= 400 && responseCode <= 499)
            {
                // This branch is reached only for 4xx codes other than 400, 403 and 429.
                callback.onResult(new UploadResult(responseCode, null, this.lastLogId));
                return this.lastLogId;
            }
            else if (responseCode >= 500 && responseCode <= 599)
            {
                callback.onResult(new UploadResult(responseCode, null, this.lastLogId));
                return 0;
            }
            else
            {
                // Every code outside 400 to 599 is treated as success, and its body is read.
                inputStream = connection.getInputStream();

                // The body is decompressed only when the server declares gzip or x-gzip content
                // encoding.
                if ("gzip".equals(connection.getHeaderField("Content-Encoding")) ||
                        "x-gzip".equals(connection.getHeaderField("Content-Encoding")))
                {
                    this.readResponse(new GZIPInputStream(inputStream));
                }
                else
                {
                    this.readResponse(inputStream);
                }

                callback.onResult(new LiveLogUploadTask.UploadResult(responseCode, this.response, this.lastLogId));
                this.succeeded = true;
            }
        }
        catch (EOFException e)
        {
            // Transport and URL failures are logged, reach the callback with no response code
            // (0) and return 0.
            this.logger.logInternal(BaseLogger.LogLevel.ERROR, "Failed to upload live logs", e);
            callback.onResult(new UploadResult(0, null, this.lastLogId));
            return 0;
        }
        catch (HttpRetryException e)
        {
            this.logger.logInternal(BaseLogger.LogLevel.ERROR, "Failed to upload live logs", e);
            callback.onResult(new UploadResult(0, null, this.lastLogId));
            return 0;
        }
        catch (MalformedURLException e)
        {
            this.logger.logInternal(BaseLogger.LogLevel.ERROR, "Failed to upload live logs", e);
            callback.onResult(new UploadResult(0, null, this.lastLogId));
            return 0;
        }
        catch (IOException e)
        {
            // EOFException, HttpRetryException and MalformedURLException are IOException
            // subclasses, so their clauses must come before this one to compile; all four clauses
            // take the same path.
            this.logger.logInternal(BaseLogger.LogLevel.ERROR, "Failed to upload live logs", e);
            callback.onResult(new UploadResult(0, null, this.lastLogId));
            return 0;
        }
        finally
        {
            // This runs on every path, including the early returns for error codes.
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        // Every other branch returns or throws first, so only the success path reaches here, with
        // succeeded already set.
        return this.succeeded ? this.lastLogId : 0;
    }

    @Override
    public void run()
    {
        this.upload();
    }

}
