package com.mopub.mobileads;

/**
 * Stand-in for MoPub's error codes (not served here).
 */
public enum MoPubErrorCode {
    NO_FILL
}
