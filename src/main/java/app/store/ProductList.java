package app.store;

import app.game.UserManager;
import app.support.ProductIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The products the store offers. Products the user already owns for good (no ads, unlimited coins)
 * are left out; refresh applies purchases made since.
 */
public class ProductList {
    private final List<StoreItem> all;
    private final ArrayList<StoreItem> shown = new ArrayList<StoreItem>();

    public ProductList(List<StoreItem> items) {
        all = new ArrayList<StoreItem>(items);
        refresh();
    }

    public void refresh() {
        shown.clear();
        UserManager user = UserManager.getInstance();
        for (StoreItem item : all) {
            if (user != null && item.productId.equals(ProductIds.NO_ADS) && user.hasPurchasedNoAds())
                continue;
            if (user != null && item.productId.equals(ProductIds.UNLIMITED_COINS) && user.hasPurchasedUnlimitedCoins())
                continue;
            shown.add(item);
        }
    }

    public StoreItem getItem(int index) {
        return shown.get(index);
    }

    public int getSize() {
        return shown.size();
    }
}
