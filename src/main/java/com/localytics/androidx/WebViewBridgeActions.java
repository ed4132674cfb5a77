/*
 * Actions that a web view campaign bridge delegates to: closing, opening URLs, permission prompts,
 * settings, event tagging, profile attributes, custom dimensions, opt-out flags and customer
 * details. Most values arrive as strings, including amounts, attribute payloads and log levels.
 */
package com.localytics.androidx;

interface WebViewBridgeActions {
    void close();

    void openUrl(String url);

    void promptForLocationPermissions(String identifier);

    void promptForLocationWhenInUsePermissions(String identifier);

    void openSettings(String identifier, boolean notificationsOnly);

    void tagEvent(String event, String attributes, String customerValueIncreaseString);

    void tagClickEvent(String url);

    void addProfileAttributesToSet(String key, String values, String atLogLevel);

    void removeProfileAttributesFromSet(String key, String values, String atLogLevel);

    void setProfileAttribute(String key, String value, String atLogLevel);

    void deleteProfileAttribute(String key, String atLogLevel);

    void incrementProfileAttribute(String key, String amount, String atLogLevel);

    void decrementProfileAttribute(String key, String amount, String atLogLevel);

    void setCustomDimension(long dimension, String value);

    /**
     * The Boolean flag may be null; the bridge passes null when JavaScript supplies no second
     * argument.
     */
    void setOptedOut(boolean value, Boolean clearPendingEvents);

    void setPrivacyOptedOut(boolean value, Boolean clearPendingEvents);

    void setCustomerEmail(String email);

    void setCustomerFirstName(String firstName);

    void setCustomerFullName(String fullName);

    void setCustomerLastName(String lastName);
}
