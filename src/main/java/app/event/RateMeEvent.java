/*
 * Event carrying a label and a boolean flag, passed boxed to the base constructor and also stored
 * as a primitive public field.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class RateMeEvent extends Event<String, Boolean>
{
    public boolean enabled;
    public RateMeEvent(String label, boolean enabled) {
        super(label, enabled);
        this.enabled = enabled;
    }
    @Override
    public int getNameResId()
    {
        return R.string.event_rate_me;
    }
}
