package ordering;

/**
 * Something shown in a list at a configured place.
 */
public interface OrderedItem {
    int getOrder();
}
