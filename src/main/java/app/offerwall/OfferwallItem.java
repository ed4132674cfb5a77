package app.offerwall;

import ordering.OrderedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferwallItem implements OrderedItem {
	public String offerId;
	public int order;
	public String title;
	public String buttonText;
	public boolean enabled;
	public String iconName;
	public String appUrl;
	
	public boolean isEnabled() {
		return enabled;
	}

    /**
     * A missing or mistyped key stops parsing at that key. The exception is printed and thrown on,
     * so the repository keeps its previous items.
     */
    public OfferwallItem(JSONObject config) throws JSONException {
        try {
            offerId = config.getString("id");
            order = config.getInt("orderInUI");
            title = config.getString("title");
            buttonText = config.getString("buttonText");
            // Only the integer 1 enables the item. Any other value disables it.
            enabled = config.getInt("enabled") == 1;
            iconName = config.getString("iconName");
            appUrl = config.getString("appUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

	@Override
	public int getOrder() {
		return order;
	}
}
