/*
 * Event with no payload constructor whose only behaviour is returning the string resource that
 * names it.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class ShareInitiatedEvent extends Event
{
    @Override
    public int getNameResId()
    {
        return R.string.event_share_initiated;
    }
}
