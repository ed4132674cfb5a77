/*
 * Thread that, after having b_2.a().a fill a fresh h_2, passes c_2.access$2000 a new a_2 built
 * from the URL, the header map, true and one more than c_2.j.a, skipping this when h_2.g is set.
 */
package com.inmobi.rendering.prefetch;

import com.inmobi.commons.core.configs.h_2;

import java.util.Map;

final class c_2$2 extends Thread {
    final c_2 prefetcher;
    final String url;
    final Map headers;
    final boolean inWebView;

    c_2$2(c_2 adFetcher, String url, Map headers) {
        this.prefetcher = adFetcher;
        this.url = url;
        this.headers = headers;
        // Always true for this thread, whatever the caller passes.
        this.inWebView = true;
    }

    @Override
    public final void run() {
        try {
            h_2 config = new h_2();
            com.inmobi.commons.core.configs.b_2.a().a(config, null);
            if (!config.g) {
                c_2.access$2000(this.prefetcher, new a_2(this.url, this.headers, this.inWebView, c_2.j.a + 1));
            }
        } catch (Exception e) {
            e.getMessage();
            // Unlike c_2$1 and c_2$3, the exception is wrapped and handed to a_2.a().a rather than
            // only dropped.
            com.inmobi.commons.core.a.a_2.a().a(new com.inmobi.commons.core.e.a_2(e));
        }
    }
}
