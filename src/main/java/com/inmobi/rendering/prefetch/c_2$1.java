/*
 * Background thread that has b_2.a().a fill a fresh h_2 and, unless h_2.g is set, passes
 * c_2.access$2000 a new a_2 built from the URL, the HTML flag, false and one more than c_2.j.a.
 */
package com.inmobi.rendering.prefetch;

import com.inmobi.commons.core.configs.h_2;

public final class c_2$1 extends Thread {
    final c_2 prefetcher;
    final String url;
    final boolean isHTML;

    public c_2$1(c_2 adFetcher, String url, boolean isHTML) {
        this.prefetcher = adFetcher;
        this.url = url;
        this.isHTML = isHTML;
    }

    @Override
    public final void run() {
        try {
            h_2 config = new h_2();
            com.inmobi.commons.core.configs.b_2.a().a(config, null);
            if (!config.g) {
                // The third argument is false here, while c_2$3 passes true with otherwise
                // identical arguments.
                c_2.access$2000(this.prefetcher, new a_2(this.url, this.isHTML, false, c_2.j.a + 1));
            }
        } catch (Exception e) {
            // Any exception is swallowed and the thread simply ends.
            e.getMessage();
        }
    }
}
