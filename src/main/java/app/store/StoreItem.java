package app.store;

import org.json.JSONObject;

/**
 * One product of the store, read from an "IAP" row of the config. The store's price text and
 * description arrive later from the billing service.
 */
public class StoreItem {
    public String id;
    public String productId;
    public String title;
    public String subtitle;
    public String price;
    public String iconName;
    public int textStyle;
    public double amount;
    public int coinAmount;

    private String priceText;
    private String description;

    public StoreItem(JSONObject row) {
        id = row.optString("id");
        productId = row.optString("productId", id);
        title = row.optString("title");
        subtitle = row.optString("subtitle", "-");
        price = row.optString("price");
        iconName = row.optString("iconName");
        textStyle = row.optInt("textStyle");
        amount = row.optDouble("amount", 0);
        coinAmount = row.optInt("coinAmount");
    }

    /** The price as the store shows it, or null before the store has told it. */
    public String getPriceText() {
        return priceText;
    }

    /** The store's description of the product, or null before the store has told it. */
    public String getSubtitle() {
        return description;
    }

    public void setDetails(String priceText, String description) {
        this.priceText = priceText;
        this.description = description;
    }
}
