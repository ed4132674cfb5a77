/*
 * Listener for campaigns being shown or dismissed, for tagged events with attributes and a numeric
 * value, and for refreshes.
 */
package app.messaging;

import java.util.Map;

public interface CampaignCallbacks {
    void onCampaignShown(boolean firstRun, boolean upgraded, boolean resumed);

    void onCampaignDismissed(boolean firstRun, boolean upgraded, boolean resumed);

    void onEventTagged(String eventName, Map<String, String> attributes, long value);

    void onRefresh();
}
