/*
 * Event typed with String sender and payload but no constructor of its own; it only returns its
 * name resource.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class UpdateUserCoinsEvent extends Event<String,String>
{
    @Override
    public int getNameResId()
    {
        return R.string.event_update_user_coins;
    }
}
