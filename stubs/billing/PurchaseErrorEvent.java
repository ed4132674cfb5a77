// Stand-in for the billing helper's event posted when a purchase fails or is not paid; replaces
// billing.PurchaseErrorEvent of the billing library.
package billing;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class PurchaseErrorEvent extends Event<String, String>
{
    public PurchaseErrorEvent(String label, String productId)
    {
        super(label, productId);
    }

    @Override
    public int getNameResId() { return R.string.event_purchase_failed; }
}
