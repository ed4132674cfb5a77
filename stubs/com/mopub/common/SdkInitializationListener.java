package com.mopub.common;

/**
 * Stand-in for MoPub's initialization callback (not served here).
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
