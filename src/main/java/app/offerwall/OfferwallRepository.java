/*
 * Builds offerwall items from gameCompleteConfig in the ad settings, where each key maps to a JSON
 * object. The items are built once on construction and again on each config-update-complete event.
 * getEnabledOffers returns only the items whose enabled flag is set.
 */
package app.offerwall;

import app.config.ConfigUpdateCompleteEvent;
import app.game2.GameController;

import com.alvolor.guesscelebandroid.R;

import eventbus.EventBus;
import eventbus.EventListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferwallRepository implements EventListener<ConfigUpdateCompleteEvent> {
	
	private ArrayList<OfferwallItem> items;
	
	public OfferwallRepository() {
		items = new ArrayList<OfferwallItem>();
        EventBus.register(R.string.event_config_udpate_complete, this);
		loadItems();
	}
	
	private void loadItems() {
		try {
			// Items are parsed into a fresh list, which is assigned only after every entry
			// succeeds. A bad entry therefore leaves the previous items in place.
			ArrayList<OfferwallItem> list = new ArrayList<OfferwallItem>();
			JSONObject offers = GameController.getInstance().getAdSettings().gameCompleteConfig;
			Iterator<String> iter = offers.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				JSONObject item = offers.getJSONObject(key);
				list.add(new OfferwallItem(item));
			}
			items = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public OfferwallItemList getEnabledOffers() {
		// The result keeps the order of the stored items, which comes from JSON key iteration.
		// Call sortByOrder on the result for UI order.
		ArrayList<OfferwallItem> list = new ArrayList<OfferwallItem>();
		for (int i = 0; i < items.size(); i++) {
			OfferwallItem item = items.get(i);
			if (item.isEnabled()) {
				list.add(item);
			}
		}
		return new OfferwallItemList(list);
	}

	@Override
	public void onEvent(ConfigUpdateCompleteEvent event) {
		loadItems();
	}
}
