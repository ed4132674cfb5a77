/*
 * Event carrying a label and the RedeemReward concerned; its name is supplied as a string resource
 * ID through getNameResId.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;
import redeem.RedeemReward;

public class RedeemCreditsSuccessEvent extends Event<String, RedeemReward>
{
    public RedeemCreditsSuccessEvent(String label, RedeemReward reward)
    {
        super(label, reward);
    }
    @Override
    public int getNameResId()
    {
        return R.string.event_redeem_credits_success;
    }
}
