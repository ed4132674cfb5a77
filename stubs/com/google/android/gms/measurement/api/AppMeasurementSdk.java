package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the measurement SDK's client API (Google's AppMeasurementSdk, not served by the
 * reachable registries), used by analytics.bridge.AnalyticsConnectorImpl. It keeps what it is
 * given in memory instead of sending it to the measurement service, and collects nothing while
 * measurement is off.
 */
public class AppMeasurementSdk {
    private final List<String> events = new ArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();
    private volatile boolean measurementEnabled;

    public AppMeasurementSdk(boolean measurementEnabled) {
        this.measurementEnabled = measurementEnabled;
    }

    public synchronized void logEvent(String origin, String name, Bundle params) {
        if (measurementEnabled) {
            events.add(origin + ":" + name);
        }
    }

    public synchronized void setUserProperty(String origin, String name, Object value) {
        if (measurementEnabled) {
            userProperties.put(origin + ":" + name, value);
        }
    }

    /** Turns measurement on or off. */
    public void t(boolean enabled) {
        measurementEnabled = enabled;
    }

    /** The events collected so far, each as "origin:name". */
    public synchronized List<String> events() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    /** The user properties collected so far, keyed "origin:name". */
    public synchronized Map<String, Object> userProperties() {
        return new HashMap<>(userProperties);
    }
}
