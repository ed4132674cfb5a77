/*
 * Contract implemented by AnalyticsConnectorImpl, taking an origin and a name plus either an event
 * Bundle or a user-property value.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Receives analytics events and user properties.
 */
public interface AppMeasurementListener {

    @KeepForSdk
    void logEvent(String originApp, String name, Bundle params);

    @KeepForSdk
    void setUserProperty(String origin, String name, Object value);

}
