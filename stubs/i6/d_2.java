package i6;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase's component event bus (obfuscated i6.d): handlers subscribe to a payload
 * type and get each event of that type published afterwards, on the executor they named.
 */
public final class d_2 {

    private static final class Subscription {
        final Class<?> type;
        final Executor executor;
        final b_2<?> handler;

        Subscription(Class<?> type, Executor executor, b_2<?> handler) {
            this.type = type;
            this.executor = executor;
            this.handler = handler;
        }
    }

    private final List<Subscription> subscriptions = new ArrayList<>();

    /** Subscribes a handler to events of the given type. */
    public synchronized <T> void b(Class<T> type, Executor executor, b_2<? super T> handler) {
        subscriptions.add(new Subscription(type, executor, handler));
    }

    /** Publishes an event to the handlers of its type. */
    @SuppressWarnings("unchecked")
    public void a(a_2<?> event) {
        List<Subscription> matching = new ArrayList<>();
        synchronized (this) {
            for (Subscription subscription : subscriptions) {
                if (subscription.type == event.b()) {
                    matching.add(subscription);
                }
            }
        }
        for (Subscription subscription : matching) {
            final b_2<Object> handler = (b_2<Object>) subscription.handler;
            subscription.executor.execute(() -> handler.a((a_2<Object>) event));
        }
    }
}
