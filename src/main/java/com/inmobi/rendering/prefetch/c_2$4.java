/*
 * Runnable that stamps prefetcher.l with elapsed realtime, then hands the request to a c_2.b_2 or
 * c_2.c_3 built on prefetcher.m.
 */
package com.inmobi.rendering.prefetch;

import android.os.SystemClock;

final class c_2$4 implements Runnable {
    final a_2 request;
    final c_2 prefetcher;

    c_2$4(c_2 adFetcher, a_2 adFetchRequest) {
        this.prefetcher = adFetcher;
        this.request = adFetchRequest;
    }

    @Override
    public final void run() {
        this.prefetcher.l = SystemClock.elapsedRealtime();
        // request.h picks c_2.b_2; otherwise c_2.c_3 is used.
        if (this.request.h) {
            new c_2.b_2(this.prefetcher.m).a(this.request);
        } else {
            new c_2.c_3(this.prefetcher.m).a(this.request);
        }
    }
}
