package app.messaging;

import com.localytics.androidx.InAppCampaign;
import com.localytics.androidx.InAppConfiguration;
import com.localytics.androidx.PlacesCampaign;
import com.localytics.androidx.PushCampaign;

/**
 * Lifecycle hooks for campaigns. The should* methods decide whether a campaign is shown, and the
 * push, places and in-app hooks return the value to use in place of the one passed in.
 */
public interface CampaignEvents {
    void onStart();

    boolean isReady();

    void onStop();

    boolean shouldShowInApp(InAppCampaign inAppCampaign);

    q.g_2.e_2 onPushReceived(q.g_2.e_2 campaignResult, PushCampaign pushCampaign);

    q.g_2.e_2 onPlacesEvent(q.g_2.e_2 campaignResult, PlacesCampaign placesCampaign);

    InAppConfiguration configureInApp(InAppCampaign inAppCampaign, InAppConfiguration inAppConfiguration);

    boolean shouldShowPlaces(PlacesCampaign placesCampaign);

    boolean shouldShowPush(PushCampaign pushCampaign);

    void onReset();
}
