package billing;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

/**
 * Posted when a purchase fails; the store's rows take purchases again.
 */
public class PurchaseErrorEvent extends Event
{
    @Override
    public int getNameResId()
    {
        return R.string.event_purchase_failed;
    }
}
