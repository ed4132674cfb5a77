package ads;

/**
 * The answer a popup returns to its listener.
 */
public class PopupResult {
    public boolean value;
}
