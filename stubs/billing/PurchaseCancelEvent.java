// Stand-in for the billing helper's event posted when a purchase is attempted (the store rows
// lock until it ends); replaces billing.PurchaseCancelEvent of the billing library.
package billing;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class PurchaseCancelEvent extends Event
{
    @Override
    public int getNameResId() { return R.string.event_purchase_attempt; }
}
