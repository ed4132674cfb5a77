/*
 * Event carrying a label and PushRewardData; the data goes to the base constructor and is also
 * kept in a public payload field so handlers can read it without casting.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import app.model.PushRewardData;
import eventbus.Event;

public class PushNotificationReceivedEvent extends Event<String, PushRewardData>
{
    public PushRewardData payload;
    public PushNotificationReceivedEvent(String label, PushRewardData data)
    {
        super(label, data);
        this.payload = data;
    }
    @Override
    public int getNameResId() { return R.string.event_push_notification_received;}
}
