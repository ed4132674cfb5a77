package i6;

/**
 * Stand-in for a Firebase component event handler (obfuscated i6.b).
 */
public interface b_2<T> {
    void a(a_2<T> event);
}
