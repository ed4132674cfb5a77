// Stand-in for the analytics SDK's missing BaseUploadTask: the upload thread its tasks extend, with
// the app key, the connection helper, a POST helper and the response reader.
package com.localytics.androidx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

abstract class BaseUploadTask extends Thread
{
    private final String appKey;
    private final Reporter reporter;
    final AgentDelegate config;
    BaseLogger logger;
    String response;
    boolean succeeded;

    BaseUploadTask(String appKey, AppContext config, Reporter reporter, BaseLogger logger)
    {
        this.appKey = appKey;
        this.config = (AgentDelegate) config;
        this.reporter = reporter;
        this.logger = logger;
    }

    /**
     * The key given to the task, else the SDK's own.
     */
    String getAppKey()
    {
        return appKey != null ? appKey : config.getAppKey();
    }

    /**
     * Sends this task's data; returns the last row id sent, or 0 when nothing went.
     */
    int upload()
    {
        return 0;
    }

    int getTaskType()
    {
        return 1;
    }

    @Override
    public void run()
    {
        upload();
    }

    static HttpURLConnection openConnection(URL url, Proxy proxy, BaseLogger logger) throws IOException
    {
        return (HttpURLConnection) url.openConnection(proxy == null ? Proxy.NO_PROXY : proxy);
    }

    boolean upload(UploadChannel channel, String url, String body)
    {
        return upload(channel, url, body, false);
    }

    /**
     * POSTs the body (gzip-compressed when asked) with the SDK's headers; true on a 2xx answer.
     */
    boolean upload(UploadChannel channel, String url, String body, boolean gzip)
    {
        HttpURLConnection connection = null;
        try {
            byte[] data = body.getBytes("UTF-8");
            if (gzip) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                    out.write(data);
                }
                data = bytes.toByteArray();
            }
            connection = openConnection(new URL(url), config.getProxy(), logger);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", channel == UploadChannel.PROFILES ? "application/json" : "text/plain");
            if (gzip) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            connection.setRequestProperty("x-upload-time", Long.toString(Math.round(config.getCurrentTimeMillis() / 1000.0)));
            connection.setRequestProperty("x-install-id", config.getInstallId());
            connection.setRequestProperty("x-app-id", getAppKey());
            connection.setRequestProperty("x-client-version", LibraryConstants.version);
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            final int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                reporter.log(android.util.Log.WARN, String.format("%s upload to %s answered %d", channel, url, code), false);
                return false;
            }
            readResponse(connection.getInputStream());
            return succeeded = true;
        } catch (IOException e) {
            reporter.log(android.util.Log.ERROR, String.format("%s upload to %s failed", channel, url), true);
            logger.logInternal(BaseLogger.LogLevel.ERROR, "Upload failed", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    void readResponse(InputStream in) throws IOException
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        response = bytes.toString("UTF-8");
    }
}
