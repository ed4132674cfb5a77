package billing;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

/**
 * Posted when a purchase fails or is not paid, with the product id.
 */
public class PurchaseErrorEvent extends Event<String, String>
{
    public PurchaseErrorEvent(String label, String productId)
    {
        super(label, productId);
    }

    @Override
    public int getNameResId() { return R.string.event_purchase_failed; }
}
