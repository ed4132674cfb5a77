package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad type (not served here).
 */
public interface Ad {
}
