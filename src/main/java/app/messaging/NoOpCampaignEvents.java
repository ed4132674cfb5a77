/*
 * Pass-through implementation of the campaign hooks: it reports ready, allows every in-app, push
 * and places campaign, hands back the given builder or configuration unchanged, and does nothing
 * on start, stop or reset.
 */
package app.messaging;

import androidx.core.app.NotificationCompat;

import com.localytics.androidx.InAppCampaign;
import com.localytics.androidx.InAppConfiguration;
import com.localytics.androidx.PlacesCampaign;
import com.localytics.androidx.PushCampaign;

/**
 * The class is not final, so a subclass can override single hooks and keep these defaults for the
 * rest.
 */
public class NoOpCampaignEvents implements CampaignEvents {
    public boolean isReady() {
        return true;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public boolean shouldShowInApp(InAppCampaign inAppCampaign) {
        return true;
    }

    public NotificationCompat.Builder onPushReceived(NotificationCompat.Builder campaignResult, PushCampaign pushCampaign) {
        return campaignResult;
    }

    public NotificationCompat.Builder onPlacesEvent(NotificationCompat.Builder campaignResult, PlacesCampaign placesCampaign) {
        return campaignResult;
    }

    /**
     * Returns the configuration it received, so no in-app setting is changed.
     */
    public InAppConfiguration configureInApp(InAppCampaign inAppCampaign, InAppConfiguration inAppConfiguration) {
        return inAppConfiguration;
    }

    public boolean shouldShowPlaces(PlacesCampaign placesCampaign) {
        return true;
    }

    public boolean shouldShowPush(PushCampaign pushCampaign) {
        return true;
    }

    public void onReset() {
    }
}
