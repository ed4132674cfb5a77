package com.inmobi.commons.core.configs;

/**
 * Stand-in for InMobi's ad config (obfuscated configs.h), as the prefetch threads in
 * com.inmobi.rendering.prefetch read it: g says prefetching is turned off.
 */
public final class h_2 {
    public boolean g;

    public h_2() {
    }
}
