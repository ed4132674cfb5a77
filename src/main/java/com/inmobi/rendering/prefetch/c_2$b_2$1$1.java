/*
 * WebViewClient that watches one WebView load and reports its outcome to task.loader.a. Each HTTP
 * or network error calls b(request), and so does the timer thread started in onPageStarted once
 * c_2.j.c seconds pass without a finish. onPageFinished calls a(request) only if no error was seen
 * and the timer has not set request.g. Navigation to any URL other than request.b is blocked
 * unless request.i is set.
 */
package com.inmobi.rendering.prefetch;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

final class c_2$b_2$1$1 extends WebViewClient {
    final c_2$b_2$1 task;
    /**
     * Created in onPageStarted, so onPageFinished depends on onPageStarted having run first. It is
     * atomic because the timer thread reads it.
     */
    AtomicBoolean pageFinished;
    /**
     * Written by the error callbacks and read by onPageFinished.
     */
    boolean failed;

    c_2$b_2$1$1(c_2$b_2$1 validationTask) {
        this.task = validationTask;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Fresh flags for each page start. The timer thread started below reads pageFinished to decide
        // whether the page finished in time.
        this.pageFinished = new AtomicBoolean(false);
        this.failed = false;
        new Thread(new c_2$b_2$1$1$1(this, webView)).start();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false lets the WebView load the URL. For example, a redirect from request.b to
        // another address is blocked (true) unless request.i is set.
        if (this.task.request.i || webResourceRequest.getUrl().toString().equals(this.task.request.b)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (this.task.request.i || url.equals(this.task.request.b)) {
            return false;
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Setting failed stops a later onPageFinished from reporting success for this load.
        this.failed = true;
        // Reports failure at once; onPageFinished may still follow, but the flag keeps it from
        // reporting success.
        this.task.loader.a.b(this.task.request);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        this.failed = true;
        this.task.loader.a.b(this.task.request);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Legacy error callback with the same handling as the newer overload.
        this.failed = true;
        this.task.loader.a.b(this.task.request);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        this.pageFinished.set(true);
        if (!this.failed && !this.task.request.g.get()) {
            // Success needs both no error in this load and no timeout flag set by the timer
            // thread.
            this.task.loader.a.a(this.task.request);
        }
    }
}
