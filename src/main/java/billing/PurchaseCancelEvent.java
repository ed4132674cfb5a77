package billing;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

/**
 * Posted when a purchase is attempted; the store rows lock until the flow ends.
 */
public class PurchaseCancelEvent extends Event
{
    @Override
    public int getNameResId() { return R.string.event_purchase_attempt; }
}
