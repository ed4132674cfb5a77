/*
 * Event carrying a label and a token string; the token goes to the base constructor and is also
 * exposed in a public field for direct reads.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class NotificationTokenEvent extends Event<String,String>
{
    public String token;
    public NotificationTokenEvent(String label, String token)
    {
        super(label, token);
        this.token = token;
    }
    @Override
    public int getNameResId()
    {
        return R.string.event_notification_token_registered;
    }
}
