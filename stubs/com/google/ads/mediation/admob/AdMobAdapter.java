package com.google.ads.mediation.admob;

/**
 * Stand-in for AdMob's adapter class (not served here); it only keys network extras.
 */
public class AdMobAdapter {
}
