/*
 * Holds one store row's views and its bound StoreItem, kept as the row's tag by StoreAdapter.
 */
package app.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.store.StoreItem;

class StoreViewHolder {
	ImageView icon;
	TextView title;
	TextView price;
	Button priceButton;
	StoreItem item;
	TextView subtitle;
}
