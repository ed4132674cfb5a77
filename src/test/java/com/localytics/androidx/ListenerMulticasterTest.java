/*
 * Tests ListenerMulticaster, which fans each call on its proxy out to every listener it holds.
 * Listeners added with addListener are held weakly, and one that throws is logged without stopping
 * the others. setTarget keeps a single strongly held target that replaces the previous one, and
 * null clears it.
 */
package com.localytics.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ListenerMulticasterTest
{
    private final List<String> logged = new ArrayList<>();
    private final LiveLogger logger = new LiveLogger(Localytics.getInstance()) {
        @Override void logInternal(LogLevel level, String message, Throwable t) { logged.add(message); }
    };
    private final AtomicInteger calls = new AtomicInteger();

    /**
     * The listener is referenced only inside this method, so after it returns only the multicaster
     * and the returned weak reference point to it.
     */
    private WeakReference<Runnable> addUnreferenced(ListenerMulticaster<Runnable> multicaster)
    {
        final Runnable listener = calls::incrementAndGet;
        multicaster.addListener(listener);
        return new WeakReference<>(listener);
    }

    @Test
    public void callsFanOutToWeaklyHeldListeners() throws Exception
    {
        final ListenerMulticaster<Runnable> multicaster = new ListenerMulticaster<>(Runnable.class, logger);
        final Runnable kept = calls::incrementAndGet;
        final Runnable failing = () -> { throw new IllegalStateException("boom"); };
        multicaster.addListener(kept);
        multicaster.addListener(failing);
        final WeakReference<Runnable> dropped = addUnreferenced(multicaster);

        multicaster.getProxy().run();
        // Two increments come from kept and the unreferenced listener; the failing one throws, and
        // its exception is logged.
        assertEquals(2, calls.get());
        assertEquals("run method on listener threw exception", logged.get(0));

        // One gc call is not guaranteed to collect, so it is retried up to 50 times until the weak
        // reference clears.
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(dropped.get());
        multicaster.getProxy().run();
        // Only kept is left, so the count rises by one to 3.
        assertEquals(3, calls.get());
    }

    @Test
    public void targetReplacedAndHeldStrongly()
    {
        final ListenerMulticaster<Runnable> multicaster = new ListenerMulticaster<>(Runnable.class, logger);
        final Runnable first = calls::incrementAndGet;
        multicaster.setTarget(first);
        multicaster.setTarget(() -> calls.addAndGet(10));
        multicaster.getProxy().run();
        // Only the second target ran, giving 10 rather than 11.
        assertEquals(10, calls.get());
        multicaster.setTarget(null);
        multicaster.getProxy().run();
        assertEquals(10, calls.get());
    }
}
