/*
 * Event with no payload constructor whose only behaviour is returning the string resource that
 * names it.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class AppTerminateEvent extends Event
{
    @Override
    public int getNameResId()
    {
        return R.string.event_app_will_terminate;
    }
}
