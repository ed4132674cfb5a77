package adsdk;

/**
 * Stand-in for a loaded AppLovin ad (not served here).
 */
public class LoadedAd {
}
