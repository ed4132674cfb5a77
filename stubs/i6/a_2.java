package i6;

/**
 * Stand-in for a Firebase component event (obfuscated i6.a): a payload and its type.
 */
public final class a_2<T> {
    private final Class<T> type;
    private final T payload;

    public a_2(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The payload. */
    public T a() {
        return payload;
    }

    /** The payload's type, which selects the handlers. */
    public Class<T> b() {
        return type;
    }
}
