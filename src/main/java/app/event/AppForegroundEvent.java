/*
 * Event whose name comes from a string resource; it passes the sender and label to the base Event
 * constructor and also keeps the label in its own field.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class AppForegroundEvent extends Event<Object, String>
{
    private String label;
    public AppForegroundEvent(Object sender, String label)
    {
        super(sender, label);
        this.label = label;
    }
    @Override
    public int getNameResId() { return R.string.event_app_entered_foreground; }
}
