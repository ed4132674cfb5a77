/*
 * Runnable that the timeout thread posts to the task's handler; it stops the WebView's load unless
 * the view's a flag is already set.
 */
package com.inmobi.rendering.prefetch;

import android.webkit.WebView;

import com.inmobi.commons.core.network.WebViewNetworkTask;

final class c_2$b_2$1$1$1$1 implements Runnable {
    final c_2$b_2$1$1$1 timeoutTask;

    c_2$b_2$1$1$1$1(c_2$b_2$1$1$1 timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void run() {
        try {
            WebView webView = this.timeoutTask.webView;
            // The cast runs before the null check, so a WebView of another type throws
            // ClassCastException, which the catch below reports.
            WebViewNetworkTask.NetworkTaskWebView networkTaskWebView = (WebViewNetworkTask.NetworkTaskWebView) webView;
            if (networkTaskWebView != null && !networkTaskWebView.a) {
                webView.stopLoading();
            }
        } catch (Throwable e) {
            com.inmobi.commons.core.a.a_2.a().a(new com.inmobi.commons.core.e.a_2(e));
        }
    }
}
