/*
 * Loads URLs into one WebView from messages handled on this handler's looper. Message 2 carries
 * the URL string in obj and other codes are ignored. Any exception, such as from a non-string obj,
 * is logged rather than propagated.
 */
package com.localytics.androidx;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

public  class WebViewHandler extends Handler
{
    private WebView webView;

    public WebViewHandler(final WebView webView)
    {
        this.webView = webView;
    }

    @Override
    public void handleMessage(final Message message)
    {
        try {
            switch (message.what) {
            // load the URL carried in the message
            case 2:
                webView.loadUrl((String)message.obj);
                break;
            default:
            }
        } catch (final Exception e) {
            LocalyticsLogger.getInstance().logInternal(LocalyticsLogger.LogLevel.ERROR, String.format("Main handler can't handle message %s", String.valueOf(message.what)), e);
        }
    }
}
