package adsdk;

/**
 * Stand-in for AppLovin's ad size (not served here).
 */
public final class AdSize {
    public static final AdSize INTERSTITIAL = new AdSize();

    private AdSize() {
    }
}
