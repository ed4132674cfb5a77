/*
 * Shows a ProductList as store rows with icon, title, price and optional subtitle, and forwards a
 * tapped row or price button to an ItemSelectListener. The constructor registers three EventBus
 * listeners that flip the shared buttonsEnabled flag, which notifyItemSelected checks before
 * forwarding; unregisterListeners removes the same three. getView reuses rows through a
 * StoreViewHolder tag, sets the row background, binds the item and attaches touch and click
 * listeners.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.R;

import billing.PurchaseCancelEvent;
import billing.PurchaseErrorEvent;
import app.event.PurchaseSuccessEvent;

import app.support.DimensionUtils;

import eventbus.EventBus;
import eventbus.EventListener;

import app.util.Logger;

import app.store.ProductList;
import app.store.StoreItem;

import java.util.Locale;

/**
 * Store rows. Selection is ignored while buttonsEnabled is false, which lasts from a
 * purchase-attempt event until the next success or failed event.
 */
public class StoreAdapter extends BaseAdapter{

	/**
	 * Gets the StoreItem of the tapped row; calls are skipped when no listener is set or
	 * buttonsEnabled is false.
	 */
	public interface ItemSelectListener {
		void onItemSelected(StoreItem item);
	}
	
	private Context context;
    private LayoutInflater inflater;
    private ProductList storeItems;
    private ItemSelectListener listener;
    private final int circleDegrees = 360;
    /**
     * Written from EventBus callbacks and read on click; starts true so rows are selectable before
     * any purchase event arrives.
     */
    private boolean buttonsEnabled = true;

    public StoreAdapter(Context context, ProductList storeItems) {
        this.context = context;
        this.storeItems = storeItems;

        this.inflater = LayoutInflater.from(context);

        this.buttonsEnabled = true;
        // Field initializers run before this constructor body, so the three listener fields are
        // already non-null when registered.
        registerListeners();
    }

    /**
     * Passes the same listener instances used in registerListeners so each registration can be
     * matched and removed.
     */
    public void unregisterListeners()
    {
        EventBus.unregister(R.string.event_purchase_success, purchaseCompleteListener);
        EventBus.unregister(R.string.event_purchase_failed, purchaseFailedListener);
        EventBus.unregister(R.string.event_purchase_attempt, purchaseAttemptListener);
    }

    private EventListener<PurchaseSuccessEvent> purchaseCompleteListener = new EventListener<PurchaseSuccessEvent>() {
        @Override
        public void onEvent(PurchaseSuccessEvent purchaseSuccessEvent) {
            Logger.log("PURCHASING", "[PURCHASING] BUTTONS ENABLED");
            buttonsEnabled = true;
        }
    };

    private EventListener<PurchaseErrorEvent> purchaseFailedListener = new EventListener<PurchaseErrorEvent>() {
        @Override
        public void onEvent(PurchaseErrorEvent purchaseFailedEvent) {
            Logger.log("PURCHASING", "[PURCHASING] BUTTONS ENABLED");
            buttonsEnabled = true;
        }
    };

    /**
     * Registered for the purchase-attempt event; it is the only listener that sets buttonsEnabled
     * to false.
     */
    private EventListener<PurchaseCancelEvent> purchaseAttemptListener = new EventListener<PurchaseCancelEvent>() {
        @Override
        public void onEvent(PurchaseCancelEvent purchaseAttemptEvent) {
            Logger.log("PURCHASING", "[PURCHASING] BUTTONS DISABLED");
            buttonsEnabled = false;
        }
    };

    private void registerListeners()
    {
        EventBus.register(R.string.event_purchase_success, purchaseCompleteListener);
        EventBus.register(R.string.event_purchase_failed, purchaseFailedListener);
        EventBus.register(R.string.event_purchase_attempt, purchaseAttemptListener);
    }

    public void reload(){
        // getCount and getItem read the list directly, so they reflect whatever refresh leaves in
        // it.
        storeItems.refresh();
    }

    @Override
	public int getCount() {
        return this.storeItems.getSize();
    }

    @Override
	public Object getItem(int i) {
		return this.storeItems.getItem(i);
    }

    @Override
	public long getItemId(int i) {
        return i;         
    }
    
    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
    
    private void notifyItemSelected(StoreItem item) {
        if(listener != null && buttonsEnabled)
        	listener.onItemSelected(item);
    }

    @Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
        
    	StoreViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.tablecell_storeitem, viewGroup, false);
            holder = new StoreViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.storeCellIconImageView);
            holder.title = (TextView) view.findViewById(R.id.storeCellTitleTextView);
            holder.price = (TextView) view.findViewById(R.id.storeCellPriceButtonText);
            holder.priceButton = (Button) view.findViewById(R.id.storeCellPriceButton);
            holder.subtitle = (TextView) view.findViewById(R.id.storeSubtitleText);
            view.setTag(holder);
        } else {
        	holder = (StoreViewHolder) view.getTag();
        }
       
        StoreItem item = storeItems.getItem(i);
        
        // Only the last row gets the footer background; a recycled row loses it.
        if (getCount() - 1 == i){
        	view.findViewById(R.id.storeCellLayout).setBackgroundResource(R.drawable.store_footer_background);
        } else {
        	view.findViewById(R.id.storeCellLayout).setBackgroundResource(0);
        }

        bindItem(holder, item, false);
        // Listeners are reattached on every bind, so their captured item and holder match this
        // row's current contents.
        attachListeners(view, holder, item);
        
        return view;
    }
    
    private void bindItem(final StoreViewHolder holder, StoreItem item, boolean isCreatingSpinners) {
    	
    	ImageView icon = holder.icon;
    	TextView title = holder.title;
    	TextView price = holder.price;
    	TextView subtitle = holder.subtitle;
    	// Kept on the holder so the click handlers read the item currently bound, not one from an
    	// earlier use of the row.
    	holder.item = item;
    	    	
    	String iconName = item.iconName;
    	icon.setBackgroundResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
        title.setText(item.title);
        // Reset on every bind so a recycled row does not keep the smaller textStyle 2 size.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(22));
        
        
        // Fall back to the raw price when no price text is available, or when it is not a number
        String priceString = item.getPriceText();
        // Price "1.99" with empty price text shows "$1.99", separator per default locale; price
        // "1.99" with price text "1,99 €" shows the price text; price "free" fails to parse and
        // shows "free" even when price text exists; a null price throws NullPointerException,
        // caught below, leaving null.
        try{
        	Float priceFloat = Float.parseFloat(item.price);
        	if(priceString == null || priceString.isEmpty()){
        		priceString = String.format(Locale.getDefault(), "$%.2f", priceFloat);
        	}
        }
        catch(Exception e){
        	priceString = item.price;
        }
        
        price.setText(priceString);
        price.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(13));
        
		// A subtitle of "-" means the item has none
		if (item.subtitle.equals("-")){
			subtitle.setVisibility(View.GONE);
		}
		else{
			
			String subtitleString = item.getSubtitle();
			if(subtitleString == null || subtitleString.isEmpty()){
				subtitle.setText((item.subtitle));
			}
			else{
				subtitle.setText(subtitleString);
			}
			
	        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(13));
			// Set explicitly because a recycled row may have been hidden by an earlier "-" item.
			subtitle.setVisibility(View.VISIBLE);
		}
		
		// Comes after the size-22 default so textStyle 2 items end with the size-18 title.
		if(item.textStyle == 2){
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(18));
		}
    	
    }
    
    private void attachListeners(View view, final StoreViewHolder holder, final StoreItem item) {
        // Returning false lets the event continue to the view's own handling, so the click
        // listeners below still fire.
        view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				handleTouch(item, view, event, holder);	
				return false;
			}
		});
        
        // Row and price button both select the item, each going through the buttonsEnabled check.
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				notifyItemSelected(holder.item);
			}
		});
        
        holder.priceButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				handleTouch(item, view, event, holder);
				return false;
			}
		});
        
        holder.priceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				notifyItemSelected(holder.item);
			}
		});
    }
    
    private void handleTouch(StoreItem item, View view, MotionEvent event, StoreViewHolder holder) {
        // The rect is in parent coordinates while event x and y are relative to the view, so the
        // test shifts them by left and top. Example: view at left 10, width 200; a move at x 250
        // tests 260, outside 10 to 210, so the touch counts as left.
        Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(),
                view.getBottom());
        
        // Moving outside the bounds, ACTION_UP and ACTION_CANCEL all go to onTouchCancel;
        // ACTION_DOWN does nothing here.
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY()))
                onTouchCancel(item, holder);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
        	onTouchCancel(item, holder);
            break;
        }
    }
    
    private void onTouchCancel(StoreItem item, StoreViewHolder holder) {
    }
    
}
