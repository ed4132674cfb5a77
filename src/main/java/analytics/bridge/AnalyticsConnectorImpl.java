/*
 * Process-wide bridge that checks analytics events and user properties, then passes them to an
 * AppMeasurementSdk. getInstance creates the single instance lazily with double-checked locking on
 * the class and the volatile instance field. For the default FirebaseApp it also seeds the SDK
 * with the app's data-collection flag and subscribes to DataCollectionDefaultChange, so later
 * changes are forwarded to the SDK's t method. logEvent and setUserProperty run their arguments
 * through b_2 checks and drop the call without any error when a check fails.
 */
package analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AppMeasurementListener {

    /**
     * Volatile so that a thread reading it outside the lock sees either null or a fully
     * constructed instance.
     */
    private static volatile AppMeasurementListener instance;

    @VisibleForTesting
    final Map listeners;

    @VisibleForTesting
    final AppMeasurementSdk appMeasurementSdk;

    AnalyticsConnectorImpl(AppMeasurementSdk appMeasurementSdk) {
        // A null SDK throws at construction, so appMeasurementSdk is never null afterwards.
        Preconditions.checkNotNull(appMeasurementSdk);
        this.appMeasurementSdk = appMeasurementSdk;
        listeners = new ConcurrentHashMap();
    }

    @KeepForSdk
    public static AppMeasurementListener getInstance(FirebaseApp firebaseApp, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                // Re-checked under the lock so two threads that both saw null do not each build an
                // instance.
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    // The subscriber is registered and the bundle filled only when firebaseApp.isDefaultApp()
                    // is true. Otherwise the SDK gets an empty bundle.
                    if (firebaseApp.isDefaultApp()) {
                        // Runnable::run delivers each event on the thread that publishes it, with
                        // no handoff.
                        subscriber.subscribe(DataCollectionDefaultChange.class,
                                Runnable::run,
                                event -> {
                                    boolean enabled = event.getPayload().enabled;
                                    // The handler takes the same class lock, so an event arriving
                                    // from another thread while the instance is being created
                                    // waits until instance has been assigned.
                                    synchronized (AnalyticsConnectorImpl.class) {
                                        ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).appMeasurementSdk.t(enabled);
                                    }
                                });
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(zzef.s(context, null, null, null, bundle).p());
                }
            }
        }
        return instance;
    }

    @Override
    @KeepForSdk
    public void logEvent(String origin, String name, Bundle params) {
        // A null params becomes an empty Bundle, so neither the checks nor the SDK receive null.
        if (params == null) {
            params = new Bundle();
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.c(name, params)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.b(origin, name, params)) {
            return;
        }
        // b_2.a runs only after all three checks pass, immediately before the event is forwarded.
        com.google.firebase.analytics.connector.internal.b_2.a(origin, name, params);
        appMeasurementSdk.logEvent(origin, name, params);
    }

    @Override
    @KeepForSdk
    public void setUserProperty(String origin, String name, Object value) {
        // This is the same origin check used by logEvent. The value itself is not checked before
        // it reaches the SDK.
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.e(origin, name)) {
            return;
        }
        appMeasurementSdk.setUserProperty(origin, name, value);
    }

}
