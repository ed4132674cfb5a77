/*
 * Checks the static EventBus: listeners are registered under a string resource id, post calls the
 * listeners for the event's id in registration order, and unregister stops further delivery, even
 * from inside a listener's own callback. Because the bus is static, each test unregisters
 * everything it registered so later tests start with no listeners.
 */
package eventbus;

import static org.junit.Assert.assertEquals;

import app.event.AppTerminateEvent;
import app.event.UpdateCoinsEvent;

import com.alvolor.guesscelebandroid.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

    private final List<Object> calls = new ArrayList<>();

    @Test
    public void postedEventReachesEveryListenerOfItsIdAndNoOther() {
        EventListener first = e -> calls.add("first");
        EventListener second = e -> calls.add("second");
        // For UpdateCoinsEvent, getData yields the amount, 25 here, and that is what the list
        // records.
        EventListener<UpdateCoinsEvent> coins = e -> calls.add(e.getData());
        EventBus.register(R.string.event_app_will_terminate, first);
        EventBus.register(R.string.event_app_will_terminate, second);
        EventBus.register(R.string.event_update_coins, coins);

        EventBus.post(new AppTerminateEvent());
        EventBus.post(new UpdateCoinsEvent("store", 25));
        EventBus.unregister(R.string.event_app_will_terminate, second);
        EventBus.post(new AppTerminateEvent());

        // Expected trace: both terminate listeners in order, then the coin amount, then only
        // first, because second was removed.
        assertEquals(Arrays.asList("first", "second", 25, "first"), calls);
        EventBus.unregister(R.string.event_app_will_terminate, first);
        EventBus.unregister(R.string.event_update_coins, coins);
    }

    @Test
    public void listenerMayRemoveItselfWhileBeingCalled() {
        EventListener once = new EventListener() {
            @Override
            public void onEvent(Event event) {
                calls.add("once");
                // Removing itself during dispatch must not disturb the current pass: always still
                // runs on the first post, and once runs on no later post.
                EventBus.unregister(R.string.event_app_will_terminate, this);
            }
        };
        EventListener always = e -> calls.add("always");
        EventBus.register(R.string.event_app_will_terminate, once);
        EventBus.register(R.string.event_app_will_terminate, always);

        EventBus.post(new AppTerminateEvent());
        EventBus.post(new AppTerminateEvent());

        assertEquals(Arrays.asList("once", "always", "always"), calls);
        EventBus.unregister(R.string.event_app_will_terminate, always);
    }
}
