package com.inmobi.commons.core.e;

/**
 * Stand-in for InMobi's telemetry error event (obfuscated core.e.a): a caught throwable.
 */
public final class a_2 {
    public final Throwable a;

    public a_2(Throwable throwable) {
        this.a = throwable;
    }
}
