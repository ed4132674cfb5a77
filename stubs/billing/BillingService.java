// Stand-in for the store's billing service (Google Play Billing), which is not served here. It
// knows no products and takes no payment: every purchase comes back unpaid. A test may hand
// setInstance a service of its own.
package billing;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BillingService
{
    /** The outcome of one purchase: paid, or not (cancelled, declined, unavailable). */
    public interface PurchaseListener
    {
        void onPurchaseFinished(String productId, boolean paid);
    }

    private static BillingService instance = new BillingService();

    public static BillingService getInstance() { return instance; }

    public static void setInstance(BillingService service) { instance = service; }

    /** Store prices by product id; this stand-in knows none. */
    public Map<String, String> queryPrices(List<String> productIds)
    {
        return Collections.emptyMap();
    }

    /** The answer of the store's payment screen; this stand-in opens none, so there is none to take. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void purchase(Activity activity, String productId, PurchaseListener listener)
    {
        listener.onPurchaseFinished(productId, false);
    }
}
