package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (not served here); c() is the message.
 */
public class AdError {
    static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
