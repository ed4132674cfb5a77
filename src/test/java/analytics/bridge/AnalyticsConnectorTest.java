package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorTest {

    private static Bundle bundle(String key, Object value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, String.valueOf(value));
        return bundle;
    }

    @Test
    public void validEventsAndUserPropertiesReachTheSdkAndDataCollectionEventsToggleIt() {
        Context context = RuntimeEnvironment.getApplication();
        i6.d_2 subscriber = new i6.d_2();
        AppMeasurementListener connector = AnalyticsConnectorImpl.getInstance(new z5.d_2("[DEFAULT]", true), context, subscriber);
        assertSame(connector, AnalyticsConnectorImpl.getInstance(new z5.d_2("other", false), context, new i6.d_2()));
        AppMeasurementSdk sdk = ((AnalyticsConnectorImpl) connector).appMeasurementSdk;

        connector.logEvent("fcm", "level_up", bundle("level", 3));
        connector.logEvent("fcm", "app_open", null);
        // Dropped: no origin, a bad parameter name.
        connector.logEvent(null, "level_up", null);
        connector.logEvent("fcm", "level_up", bundle("2level", 3));
        connector.setUserProperty("fcm", "favorite_star", "Ada");
        connector.setUserProperty("", "favorite_star", "x");
        assertEquals(List.of("fcm:level_up", "fcm:app_open"), sdk.events());
        assertEquals(Map.of("fcm:favorite_star", "Ada"), sdk.userProperties());

        subscriber.a(new i6.a_2<>(z5.a_2.class, new z5.a_2(false)));
        connector.logEvent("fcm", "level_up", null);
        subscriber.a(new i6.a_2<>(z5.a_2.class, new z5.a_2(true)));
        connector.logEvent("fcm", "game_over", null);
        assertEquals(List.of("fcm:level_up", "fcm:app_open", "fcm:game_over"), sdk.events());
    }
}
