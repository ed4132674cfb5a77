/*
 * Checks the analytics connector that passes events and user properties on to an
 * AppMeasurementSdk. Two FirebaseApp instances are built on one application, and getInstance is
 * expected to return the same connector for both. The SDK's recorded calls, read back as
 * "origin:name" strings, then show which calls got through and which were dropped. Toggling the
 * default app's data-collection flag shows that an event logged while collection is off is not
 * recorded, and that logging resumes once it is back on.
 */
package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Subscriber;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorTest {

    /**
     * Stores every value as its string form, so the bundle holds one String parameter whatever
     * type is passed; only the parameter name matters to these tests.
     */
    private static Bundle bundle(String key, Object value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, String.valueOf(value));
        return bundle;
    }

    @Test
    public void validEventsAndUserPropertiesReachTheSdkAndDataCollectionEventsToggleIt() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("1:1:android:1").build();
        FirebaseApp app = FirebaseApp.initializeApp(context, options);
        FirebaseApp other = FirebaseApp.initializeApp(context, options, "other");
        AppMeasurementListener connector = AnalyticsConnectorImpl.getInstance(app, context, app.get(Subscriber.class));
        // The second app has its own name and subscriber, yet the identical connector comes back,
        // so one connector is shared across apps.
        assertSame(connector, AnalyticsConnectorImpl.getInstance(other, context, other.get(Subscriber.class)));
        AppMeasurementSdk sdk = ((AnalyticsConnectorImpl) connector).appMeasurementSdk;

        connector.logEvent("fcm", "level_up", bundle("level", 3));
        connector.logEvent("fcm", "app_open", null);
        // Dropped: no origin, a bad parameter name.
        connector.logEvent(null, "level_up", null);
        // A parameter name that starts with a digit; the expected list below leaves this event
        // out.
        connector.logEvent("fcm", "level_up", bundle("2level", 3));
        connector.setUserProperty("fcm", "favorite_star", "Ada");
        // An empty origin; the expected map holds only the "fcm" property, so this call is
        // dropped.
        connector.setUserProperty("", "favorite_star", "x");
        assertEquals(List.of("fcm:level_up", "fcm:app_open"), sdk.events());
        assertEquals(Map.of("fcm:favorite_star", "Ada"), sdk.userProperties());

        // The level_up logged while collection is off never appears: the list below grows only by
        // game_over.
        app.setDataCollectionDefaultEnabled(false);
        connector.logEvent("fcm", "level_up", null);
        app.setDataCollectionDefaultEnabled(true);
        connector.logEvent("fcm", "game_over", null);
        assertEquals(List.of("fcm:level_up", "fcm:app_open", "fcm:game_over"), sdk.events());
        // Later test classes may share this process: leave no Firebase app behind.
        FirebaseApp.clearInstancesForTest();
    }
}
