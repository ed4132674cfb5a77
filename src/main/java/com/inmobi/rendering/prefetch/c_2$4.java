package com.inmobi.rendering.prefetch;

import android.os.SystemClock;

final class c_2$4 implements Runnable {
    final a_2 val$a;
    final c_2 val$b;

    c_2$4(c_2 adFetcher, a_2 adFetchRequest) {
        this.val$b = adFetcher;
        this.val$a = adFetchRequest;
    }

    @Override
    public final void run() {
        // Stamped before dispatch with elapsedRealtime, which ignores wall-clock changes.
        this.val$b.l = SystemClock.elapsedRealtime();
        // The request's h flag selects b_2 or c_3.
        if (this.val$a.h) {
            new c_2.b_2(this.val$b.m).a(this.val$a);
        } else {
            new c_2.c_3(this.val$b.m).a(this.val$a);
        }
    }
}
