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
    final c_2$b_2$1 this$1;
    AtomicBoolean a;
    boolean b;

    c_2$b_2$1$1(c_2$b_2$1 validationTask) {
        this.this$1 = validationTask;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Fresh flags for each page start. The timer thread started below reads a to decide
        // whether the page finished in time.
        this.a = new AtomicBoolean(false);
        this.b = false;
        new Thread(new c_2$b_2$1$1$1(this, webView)).start();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false lets the WebView follow the navigation. Other URLs are blocked unless
        // the request's i flag is set.
        if (this.this$1.val$a.i || webResourceRequest.getUrl().toString().equals(this.this$1.val$a.b)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // String overload used by older Android versions; same rule as above.
        if (this.this$1.val$a.i || url.equals(this.this$1.val$a.b)) {
            return false;
        }
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // Setting b stops a later onPageFinished from reporting success for this load.
        this.b = true;
        this.this$1.this$0.a.b(this.this$1.val$a);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        this.b = true;
        this.this$1.this$0.a.b(this.this$1.val$a);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        this.b = true;
        this.this$1.this$0.a.b(this.this$1.val$a);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Success is reported only when no error callback fired and the timer has not marked the
        // request as timed out.
        this.a.set(true);
        if (!this.b && !this.this$1.val$a.g.get()) {
            this.this$1.this$0.a.a(this.this$1.val$a);
        }
    }
}
