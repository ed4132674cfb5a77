/*
 * Lifecycle and filtering hooks for in-app, push and places campaigns: start, stop, reset and
 * readiness, whether each kind may show, and chances to alter a notification builder or in-app
 * configuration before it is used.
 */
package app.messaging;

import androidx.core.app.NotificationCompat;

import com.localytics.androidx.InAppCampaign;
import com.localytics.androidx.InAppConfiguration;
import com.localytics.androidx.PlacesCampaign;
import com.localytics.androidx.PushCampaign;

public interface CampaignEvents {
    void onStart();

    boolean isReady();

    void onStop();

    boolean shouldShowInApp(InAppCampaign inAppCampaign);

    /**
     * The returned builder is the one the caller goes on with.
     */
    NotificationCompat.Builder onPushReceived(NotificationCompat.Builder campaignResult, PushCampaign pushCampaign);

    NotificationCompat.Builder onPlacesEvent(NotificationCompat.Builder campaignResult, PlacesCampaign placesCampaign);

    InAppConfiguration configureInApp(InAppCampaign inAppCampaign, InAppConfiguration inAppConfiguration);

    boolean shouldShowPlaces(PlacesCampaign placesCampaign);

    boolean shouldShowPush(PushCampaign pushCampaign);

    void onReset();
}
