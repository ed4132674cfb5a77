/*
 * Wraps a list of offerwall items for indexed access and sorting by their order value.
 */
package app.offerwall;

import app.support.OrderComparator;

import java.util.ArrayList;
import java.util.Collections;

public class OfferwallItemList {
	
	private ArrayList<OfferwallItem> items;

    public OfferwallItemList(ArrayList<OfferwallItem> items) {
        // Copies the list, so later changes to the caller's list don't alter this one.
        this.items = new ArrayList<OfferwallItem>(items);
    }

	public OfferwallItem getItem(int index) {
		return items.get(index);
	}
	
	public int getSize() {
		return items.size();
	}

    public void sortByOrder() {
        // Sorts in place, so an index passed to getItem refers to a different item afterwards.
        Collections.sort(items, new OrderComparator());
    }
}
