/*
 * Callback that receives the inbox campaign list on update.
 */
package app.messaging;

import com.localytics.androidx.InboxCampaign;

import java.util.List;

public interface InboxListener {
    void onInboxUpdated(List<InboxCampaign> campaigns);
}
