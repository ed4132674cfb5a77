/*
 * Event with generic sender and payload types whose only behaviour is returning its name string
 * resource.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class GameHandlerLoadedEvent extends Event<Object,Object>
{
    @Override
    public int getNameResId()
    {
        return R.string.event_gamehandler_loaded;
    }

}
