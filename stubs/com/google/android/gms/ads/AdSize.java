package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize (not served here): the two banner sizes the providers use.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
