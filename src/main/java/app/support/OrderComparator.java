/*
 * Sorts items in ascending getOrder() order.
 */
package app.support;

import java.util.Comparator;

import ordering.OrderedItem;

public class OrderComparator implements Comparator<OrderedItem> {
    @Override
    public int compare(OrderedItem left, OrderedItem right) {
        // Integer.compareTo avoids the overflow that subtracting orders could cause.
        return Integer.valueOf(left.getOrder()).compareTo(right.getOrder());
    }
}
