/*
 * Event carrying a label and the StoreItem concerned; its name is supplied as a string resource ID
 * through getNameResId.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;
import app.store.StoreItem;

public class ConsumeSuccessEvent extends Event<String, StoreItem>
{
    public ConsumeSuccessEvent(String label, StoreItem item)
    {
        super(label, item);
    }

    @Override
    public int getNameResId()
    {
        return R.string.event_consume_success;
    }
}
