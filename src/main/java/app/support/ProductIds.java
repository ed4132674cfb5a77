package app.support;

/**
 * Store product ids the code treats in a special way.
 */
public final class ProductIds {
    public static final String NO_ADS = "com.alvolor.guesscelebandroid.p2";
    public static final String UNLIMITED_COINS = "com.alvolor.guesscelebandroid.p19";
}
