package net.client;

import android.net.Uri;

import jalbefen.JalbeFenRequest;

/**
 * Sends a GET for the uri on the shared request thread and hands the reply to the callback.
 */
public class HttpClient
{
    public static void send(Uri uri, final HttpCallback callback)
    {
        JalbeFenRequest.get(uri.toString(), false, null, new JalbeFenRequest.BinaryResponseHandler() {
            @Override
            public void handle(boolean success, int statusCode, byte[] bytes, Object tag)
            {
                HttpResponse response = new HttpResponse();
                response.statusCode = statusCode;
                response.body = bytes;
                if (success && statusCode >= 200 && statusCode < 300)
                    callback.onResponse(response);
                else
                    callback.onFailure(response, new java.io.IOException("HTTP request failed with status " + statusCode));
            }
        });
    }
}
