package com.inmobi.ads;

/**
 * Stand-in for InMobi's request status (not served here): why a load ended.
 */
public class InMobiAdRequestStatus {
    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }
}
