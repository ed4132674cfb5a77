package com.inmobi.rendering.prefetch;

import android.webkit.WebView;

final class c_2$b_2$1$1$1 implements Runnable {
    final c_2$b_2$1$1 this$2;
    final WebView val$a;

    c_2$b_2$1$1$1(c_2$b_2$1$1 webViewClient, WebView webView) {
        this.this$2 = webViewClient;
        this.val$a = webView;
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
        if (!this.this$2.a.get()) {
            a_2 request = this.this$2.this$1.val$a;
            // Setting g first makes onPageFinished skip the success callback for this request.
            request.g.set(true);
            this.this$2.this$1.val$b.post(new c_2$b_2$1$1$1$1(this));
            c_2$b_2$1 task = this.this$2.this$1;
            task.this$0.a.b(task.val$a);
        }
    }
}
