package com.inmobi.commons.core.configs;

/**
 * Stand-in for InMobi's config store (obfuscated configs.b): it keeps the last ad config fetched
 * and fills callers' config objects from it.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private boolean prefetchDisabled;

    public static b_2 a() {
        return INSTANCE;
    }

    /** Fills the config from the stored one; the callback (may be null) is not used here. */
    public synchronized void a(h_2 config, Object callback) {
        config.g = prefetchDisabled;
    }

    /** Stores a fetched config. */
    public synchronized void b(h_2 fetched) {
        prefetchDisabled = fetched.g;
    }
}
