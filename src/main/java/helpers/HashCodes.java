package helpers;

/**
 * Steps for building a hash code field by field: each step multiplies the running hash by 37
 * and adds the field's own hash.
 */
public final class HashCodes {

    private HashCodes() {
    }

    public static int hashInt(final int seed, final int value) {
        return seed * 37 + value;
    }

    public static int hashBoolean(final int seed, final boolean value) {
        return hashInt(seed, value ? 1 : 0);
    }

    public static int hashObject(final int seed, final Object value) {
        return hashInt(seed, value != null ? value.hashCode() : 0);
    }
}
