/*
 * Event carrying a label and a level given as a String; the name is supplied through a string
 * resource ID.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class RedeemSkipToLevelEvent extends Event<String,String>
{
    public RedeemSkipToLevelEvent(String label, String level)
    {
        super(label, level);
    }
    @Override
    public int getNameResId()
    {
        return R.string.event_redeem_skip_to_level;
    }
}
