package com.inmobi.rendering.prefetch;

import android.webkit.WebView;

final class c_2$b_2$1$1$1 implements Runnable {
    final c_2$b_2$1$1 client;
    final WebView webView;

    c_2$b_2$1$1$1(c_2$b_2$1$1 webViewClient, WebView webView) {
        this.client = webViewClient;
        this.webView = webView;
    }

    @Override
    public final void run() {
        try {
            // c_2.j.c is in seconds; for example, 5 becomes 5000 ms. An interrupt ends the wait
            // early and still falls through to the check.
            Thread.sleep(c_2.j.c * 1000);
        } catch (InterruptedException e) {
        }
        // The page has not finished loading in time: mark the request as timed out and stop the WebView
        if (!this.client.pageFinished.get()) {
            a_2 request = this.client.task.request;
            // Setting g first makes onPageFinished skip the success callback for this request.
            request.g.set(true);
            this.client.task.handler.post(new c_2$b_2$1$1$1$1(this));
            c_2$b_2$1 task = this.client.task;
            task.loader.a.b(task.request);
        }
    }
}
