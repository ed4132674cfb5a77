/*
 * Receives campaign and creative updates, flagged as existing or new, then a completion signal.
 */
package com.localytics.androidx;

import java.util.Map;

interface CampaignListener {
    void onCampaignUpdated(Map<String, Object> campaign, Map<String, Object> creative,
                           boolean existingCampaign);

    void onFinished();
}
