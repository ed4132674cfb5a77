/*
 * Hooks called when a campaign is notified or dismissed, and to decide whether it displays or
 * handles actions.
 */
package app.messaging;

import com.localytics.androidx.Campaign;

public interface CampaignDelegate {
    void onNotified(boolean enabled, Campaign campaign);

    void onDismissed(boolean enabled, Campaign campaign);

    boolean shouldHandleAction(String action, Campaign campaign);

    boolean shouldDisplay(Campaign campaign);
}
