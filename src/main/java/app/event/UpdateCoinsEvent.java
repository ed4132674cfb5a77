/*
 * Event carrying a label and an Integer coin amount; its name is supplied through a string
 * resource ID.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class UpdateCoinsEvent extends Event<String,Integer>
{
    public UpdateCoinsEvent(String label, Integer coins)
    {
        super(label, coins);
    }
    @Override
    public int getNameResId()
    {
        return R.string.event_update_coins;
    }
}
