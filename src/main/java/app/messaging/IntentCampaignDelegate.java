/*
 * Campaign delegate that may also handle an intent for a campaign.
 */
package app.messaging;

import android.content.Intent;

import com.localytics.androidx.Campaign;

public interface IntentCampaignDelegate extends CampaignDelegate {
    boolean handleIntent(Intent intent, Campaign campaign);
}
