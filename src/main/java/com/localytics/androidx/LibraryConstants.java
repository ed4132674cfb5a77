/*
 * Shared static settings for the library: the version string, reserved keys, logging and upload
 * flags, the device class and an initialization flag. The logging and upload flags are plain
 * mutable statics, while the initialized flag is an AtomicBoolean so that threads see a consistent
 * value.
 */
package com.localytics.androidx;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

final class LibraryConstants {
    /**
     * The current SDK version string.
     */
    static String version = "androida_6.3.6";

    /**
     * Reserved keys.
     */
    static final Set<String> RESERVED_KEYS = new HashSet<String>() {
        {
            add("ll");
            add("ll_deep_link_url");
            add("ll_title");
            add("message");
            add("ll_inbox");
            add("ll_inbox_title");
            add("ll_inbox_summary");
            add("ll_expiration_date");
            add("ll_start_time");
            add("ll_sort_order");
        }
    };
    static boolean loggingEnabled = true;
    static boolean uploadEnabled = true;
    /**
     * Evaluated once, when the class loads.
     */
    static final int deviceClass = ConfigReader.getDeviceClass();
    private static final AtomicBoolean initialized =
            new AtomicBoolean(false);
    /**
     * 1024 squared, so 1048576 bytes per megabyte.
     */
    static final long BYTES_PER_MB = (long) Math.pow(1024, 2);

    // Chooses https or http depending on the agent setting
    static String getUrlScheme() {
        // Evaluated on each call, so the result follows the agent's current setting.
        return String.format("%s://", Agent.getInstance().isHttpsEnabled() ? "https" : "http");
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static void setInitialized(boolean init) {
        initialized.set(init);
    }
}
