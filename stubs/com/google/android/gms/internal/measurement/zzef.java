package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

/**
 * Stand-in for the measurement SDK's process-wide client (obfuscated zzef), from which
 * analytics.bridge.AnalyticsConnectorImpl takes its AppMeasurementSdk. One client per process;
 * measurement starts on unless the first caller's options say "dataCollectionDefaultEnabled" false.
 */
public final class zzef {
    private static zzef instance;

    private final AppMeasurementSdk sdk;

    private zzef(Bundle options) {
        sdk = new AppMeasurementSdk(options == null || options.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static synchronized zzef s(Context context, String origin, String appId, String appInstanceId, Bundle options) {
        if (instance == null) {
            instance = new zzef(options);
        }
        return instance;
    }

    public AppMeasurementSdk p() {
        return sdk;
    }
}
