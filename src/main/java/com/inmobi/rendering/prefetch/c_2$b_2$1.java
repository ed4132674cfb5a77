/*
 * Runnable that starts one prefetch in a WebView. It builds a GET network request for request.b,
 * adds the headers from c_2.c(request) when there are any, and wraps it in a WebViewNetworkTask
 * whose client is c_2$b_2$1$1. That client then reports the outcome through loader.a. A failure
 * while setting up or loading the view is reported straight to loader.a.b.
 */
package com.inmobi.rendering.prefetch;

import android.os.Handler;
import android.webkit.WebSettings;

import com.inmobi.commons.core.network.WebViewNetworkTask;

import java.util.HashMap;

final class c_2$b_2$1 implements Runnable {
    final c_2.b_2 loader;
    final a_2 request;
    final Handler handler;

    c_2$b_2$1(c_2.b_2 validator, a_2 adFetchRequest, Handler handler) {
        this.loader = validator;
        this.request = adFetchRequest;
        this.handler = handler;
    }

    @Override
    public final void run() {
        com.inmobi.commons.core.network.c_2 networkRequest = new com.inmobi.commons.core.network.c_2("GET", this.request.b);
        HashMap headers = c_2.c(this.request);
        // An empty map is left out rather than attached.
        if (!headers.isEmpty()) {
            networkRequest.a(headers);
        }
        WebViewNetworkTask webViewNetworkTask = new WebViewNetworkTask(networkRequest, new c_2$b_2$1$1(this));
        try {
            // Creation and load sit inside the try, so a WebView failure is reported as a failed
            // prefetch.
            webViewNetworkTask.c = webViewNetworkTask.new NetworkTaskWebView(com.inmobi.commons.a.a_2.b());
            // Wires the client created above into the view, so load, error and timeout callbacks
            // reach loader.a.
            webViewNetworkTask.c.setWebViewClient(webViewNetworkTask.b);
            webViewNetworkTask.c.getSettings().setJavaScriptEnabled(true);
            // The page is always fetched from the network.
            webViewNetworkTask.c.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Loads the URL from the network request together with its header map.
            webViewNetworkTask.c.loadUrl(webViewNetworkTask.a.e(), webViewNetworkTask.a.d());
        } catch (Exception e) {
            e.getMessage();
            this.loader.a.b(this.request);
        }
    }
}
