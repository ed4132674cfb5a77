package com.inmobi.commons.core.network;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for InMobi's WebView network task: a request, the client that follows its load, and
 * the WebView that loads it.
 */
public final class WebViewNetworkTask {
    public c_2 a;
    public WebViewClient b;
    public NetworkTaskWebView c;

    public WebViewNetworkTask(c_2 request, WebViewClient client) {
        this.a = request;
        this.b = client;
    }

    /** The task's WebView; a is set once it is destroyed. */
    public final class NetworkTaskWebView extends WebView {
        public boolean a;

        public NetworkTaskWebView(Context context) {
            super(context);
        }

        @Override
        public void destroy() {
            a = true;
            super.destroy();
        }
    }
}
