package testutil;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.concurrent.Callable;

import android.os.Looper;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: singletons outlive a test in Robolectric's shared class loader, so tests reset them. */
public final class Statics {

    public static void reset(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /** Runs the main looper and waits for background threads until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            try {
                if (condition.call()) {
                    return;
                }
            } catch (ConcurrentModificationException e) {
                // read while another thread was writing: try again
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }
}
