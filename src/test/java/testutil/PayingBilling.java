package testutil;

import android.app.Activity;

import billing.BillingService;

/** A billing service that takes the payment, for tests only. */
public class PayingBilling extends BillingService {
    @Override
    public void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseFinished(productId, true);
    }
}
