package app.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import app.adapters.StoreAdapter;
import app.config.RemoteConfig;
import app.event.ConsumeSuccessEvent;
import app.event.PurchaseFlowFinishEvent;
import app.event.PurchaseSuccessEvent;
import app.event.UpdateUserCoinsEvent;
import app.game2.GameController;
import app.store.ProductList;
import app.store.StoreItem;
import app.tracker.UserValueTracker;
import app.tracking.AnalyticsEvent;

import billing.BillingService;
import billing.PurchaseErrorEvent;

import eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The store: its catalogue comes from the config's "IAP" rows, purchases go through the billing
 * service. A paid purchase is announced (PurchaseSuccessEvent), recorded, handed on for crediting
 * (ConsumeSuccessEvent) and the coins shown refreshed (UpdateUserCoinsEvent); an unpaid one ends
 * in PurchaseErrorEvent. Every purchase flow ends with PurchaseFlowFinishEvent.
 */
public class StoreManager {
    private static final StoreManager instance = new StoreManager();

    /** The product being bought, until its purchase flow ends. */
    public String pendingProductId;

    private Activity activity;
    private ArrayList<StoreItem> items;

    /** The store on screen, while it is open. */
    private static StoreAdapter.ItemSelectListener storeListener;

    public static void setStoreListener(StoreAdapter.ItemSelectListener listener) {
        storeListener = listener;
    }

    public static StoreManager getInstance() {
        return instance;
    }

    /** Starts afresh: the catalogue is read again from the config in use. */
    public void initialize(Application application) {
        items = null;
    }

    /** The activity purchases are made from. */
    public void openStore(Activity activity) {
        this.activity = activity;
    }

    private ArrayList<StoreItem> items() {
        if (items == null) {
            ArrayList<StoreItem> list = new ArrayList<StoreItem>();
            RemoteConfig config = GameController.getInstance().getAdSettings();
            if (config != null && config.iapProducts != null) {
                Iterator<String> ids = config.iapProducts.keys();
                while (ids.hasNext()) {
                    JSONObject row = config.iapProducts.optJSONObject(ids.next());
                    if (row != null) {
                        list.add(new StoreItem(row));
                    }
                }
            }
            items = list;
        }
        return items;
    }

    public ProductList loadCatalog() {
        return new ProductList(items());
    }

    /** Asks the billing service for the store's prices of the catalogue. */
    public void requestProductDetails() {
        ArrayList<String> ids = new ArrayList<String>();
        for (StoreItem item : items()) {
            ids.add(item.productId);
        }
        Map<String, String> prices = BillingService.getInstance().queryPrices(ids);
        for (StoreItem item : items()) {
            if (prices.containsKey(item.productId)) {
                item.setDetails(prices.get(item.productId), null);
            }
        }
    }

    public void purchaseProduct(String productId) {
        StoreItem found = null;
        for (StoreItem item : items()) {
            if (item.productId.equals(productId)) {
                found = item;
            }
        }
        final StoreItem item = found;
        if (item == null) {
            finish(productId, null);
            return;
        }
        BillingService.getInstance().purchase(activity, productId, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String id, boolean paid) {
                finish(id, paid ? item : null);
            }
        });
    }

    private void finish(String productId, StoreItem paidItem) {
        if (paidItem != null) {
            EventBus.post(new PurchaseSuccessEvent("store", paidItem));
            GameController.getInstance().getAnalyticsProviders().trackEvent(new AnalyticsEvent("IAP_Success")
                    .put("product_id", paidItem.productId).put("currency", "USD").put("quantity", "1")
                    .put("unit_price", Double.toString(paidItem.amount)).put("purchase_data", "").put("data_signature", "")
                    .put("customerValueIncreaseAmount", (int) Math.round(paidItem.amount * 100)));
            if (UserValueTracker.getInstance() != null) {
                UserValueTracker.getInstance().recordPurchase(new Date(), paidItem);
            }
            EventBus.post(new ConsumeSuccessEvent("store", paidItem));
            EventBus.post(new UpdateUserCoinsEvent());
        } else {
            EventBus.post(new PurchaseErrorEvent("store", productId));
        }
        pendingProductId = null;
        EventBus.post(new PurchaseFlowFinishEvent());
    }

    /** Thanks the player for a purchase, naming the coins it brought. */
    public void showPurchaseThanks(final Activity source, final Integer coins) {
        source.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = coins != null && coins > 0
                        ? "You received " + coins + " coins." : "Your purchase is complete.";
                new AlertDialog.Builder(source)
                        .setTitle("Thank You")
                        .setMessage(message)
                        .setPositiveButton("Ok", null)
                        .show();
            }
        });
    }
}
