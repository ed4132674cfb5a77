package z5;

/**
 * Stand-in for Firebase's "data collection default changed" event payload (obfuscated z5.a).
 */
public final class a_2 {
    public final boolean a;

    public a_2(boolean enabled) {
        this.a = enabled;
    }
}
