/*
 * Lists the store catalog in a fullscreen popup and turns a tapped item into either a rewarded
 * video ad or an in-app purchase. onCreate subscribes the popup to purchase success events and
 * sets it as StoreManager's store listener. onDismiss clears that listener and the adapter's
 * listeners, and onDestroy drops the event subscription. A successful no-ads purchase reloads the
 * list and closes the popup.
 */
package app.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.KATextView;

import app.adapters.StoreAdapter;
import app.event.PurchaseSuccessEvent;
import eventbus.EventBus;
import eventbus.EventListener;
import app.game.StoreManager;
import app.game.VideoAdManager;
import app.store.ProductList;
import app.store.StoreItem;
import app.support.DimensionUtils;
import app.support.ProductIds;
import billing.PurchaseCancelEvent;

/** Displays available store items in a list. Selecting an item starts its purchase. */
public class StorePopup extends FullscreenDialogFragment implements StoreAdapter.ItemSelectListener, EventListener<PurchaseSuccessEvent> {
  private ListView itemListView;
  private StoreAdapter adapter;
  private StoreListener listener;
  private boolean ignoreClose = false;
  Button closeButton;

  private void applyStoreSizes(View view) {
    View storeLayout = view.findViewById(R.id.storeLayout);
    View storeBodyLayout = view.findViewById(R.id.storeBodyLayout);
    KATextView pauseHeaderText = view.findViewById(R.id.pauseHeaderText);
    
    storeLayout.getLayoutParams().width = DimensionUtils.scale(300);
    // The body height grows by 54 units per row, so four items give DimensionUtils.scale(216).
    // adapter must already exist, which is why this runs after setupViews.
    storeBodyLayout.getLayoutParams().height = DimensionUtils.scale(adapter.getCount() * 54);
    pauseHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(25));
  }

  public interface StoreListener {
    void onItemPurchased(StoreItem item);
    void onStoreClosed(boolean dismissed);
  }

  private void setupViews(View view) {
    itemListView = view.findViewById(R.id.itemListView);
    ProductList prices = StoreManager.getInstance().loadCatalog();
    adapter = new StoreAdapter(requireContext(), prices);
    adapter.setListener(this);

    itemListView.setAdapter(adapter);

    closeButton = view.findViewById(R.id.storeCloseButton);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // dismiss runs before the listener check. A pending ignoreClose swallows exactly one close
        // notification and then resets.
        StorePopup.this.dismiss();
        if (StorePopup.this.listener == null) return;
        if (ignoreClose) {
          ignoreClose = false;
          return;
        }
        listener.onStoreClosed(true);
      }
    });
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupDialog);
    // The EventBus registration made here is undone in onDestroy.
    EventBus.register(R.string.event_purchase_success, this);
    StoreManager.setStoreListener(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent; the window size comes from the MATCH_PARENT layout applied in
    // onStart.
    View view = inflater.inflate(R.layout.popup_iapstore, null);
    setupViews(view);
    applyStoreSizes(view);
    return view;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.unregister(R.string.event_purchase_success, this);
  }

  @Override public void onItemSelected(final StoreItem item) {
    // Without a listener a tap does nothing: no ad, no purchase, and the popup stays open.
    if (listener == null) return;
    listener.onItemPurchased(item);
    // The rewarded-video entry goes to the ad manager with the item's amount instead of into the
    // billing flow.
    if (item.productId.equals("ads.kaRewardedVideo")) {
      // Show rewarded video ad
      VideoAdManager.showVideoAd("IAP_STORE", item.amount);
    }
    else {
      // A PurchaseCancelEvent is posted first, then pendingProductId is set before purchaseProduct
      // is called.
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          EventBus.post(new PurchaseCancelEvent());
          StoreManager.getInstance().pendingProductId = item.productId;
          StoreManager.getInstance().purchaseProduct(item.productId);
        }
      });
    }
    // Both paths close the store after starting their action.
    dismiss();
  }

  @Override public void onEvent(PurchaseSuccessEvent event) {
    StoreItem item = event.getData();
    if (item == null) return;
    // Only the no-ads product closes the store here. The check compares the item's id, not its
    // productId, and other successful purchases leave the list unchanged.
    if (item.id.equals(ProductIds.NO_ADS)) {
      adapter.reload();
      dismiss();
    }
  }

  /**
   * Mirrors the close button: a cancel is reported as onStoreClosed(true) unless ignoreClose
   * swallows it.
   */
  @Override public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener == null) return;
    if (ignoreClose) {
      ignoreClose = false;
      return;
    }
    listener.onStoreClosed(true);
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Drops the reference registered in onCreate.
    StoreManager.setStoreListener(null);
    adapter.unregisterListeners();
  }

  public void setListener(StoreListener listener) {
    this.listener = listener;
  }
}
