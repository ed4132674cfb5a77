package billing;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

/**
 * Posted as a purchase starts, so the store's rows take no second purchase until it ends.
 */
public class PurchaseCancelEvent extends Event
{
    @Override
    public int getNameResId()
    {
        return R.string.event_purchase_attempt;
    }
}
