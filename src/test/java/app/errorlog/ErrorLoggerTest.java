/*
 * Tests the error logger's queue. Logged errors go into pendingErrors, move to inFlightErrors
 * while a send runs, and return to pending when the send fails. The pending list is written to
 * "kaErrorPending.sav" through the pluggable Serializer, with the saving flag set during the
 * write. newLogger resets the singleton and initialises it again, which is how a restart is
 * simulated. The last test swaps in a Handler that counts dispatched messages so retries can be
 * counted.
 */
package app.errorlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import app.util.ObjectSerializer;
import app.util.Serializer;

import com.alvolor.sharedlibs.core.GameConfig;

import java.util.ArrayList;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class ErrorLoggerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The config is set before getInstance so each logged description carries the udid, as the
     * first test checks.
     */
    private ErrorLogger newLogger() throws Exception {
        Statics.reset(ErrorLogger.class, "instance");
        GameConfig.setConfig("app", "", "udid-1");
        ErrorLogger logger = ErrorLogger.getInstance();
        logger.setSerializer(ObjectSerializer.getInstance());
        logger.initialize(context);
        return logger;
    }

    /**
     * Reads the queue as it was written to disk, independent of the logger's in-memory lists.
     */
    private ArrayList<?> savedQueue() {
        return (ArrayList<?>) ObjectSerializer.getInstance().read(context, "kaErrorPending.sav");
    }

    @Test
    public void errorIsQueuedOnDiskOnceAndAFailedSendKeepsIt() throws Exception {
        ErrorLogger logger = newLogger();
        logger.logError("Boom", "while loading");
        // A repeat of the same error; pending ends at two entries, the error and the report of the
        // URL failure, so the repeat is not queued.
        logger.logError("Boom", "while loading");

        // its URL cannot be decrypted here (that failure is reported too), so the send fails and
        // the error stays pending for a retry
        Statics.await(() -> logger.pendingErrors.size() == 2 && logger.inFlightErrors.isEmpty());
        // The disk copy is checked separately and only once saving has cleared, so the file is
        // read after a complete write.
        Statics.await(() -> savedQueue() != null && savedQueue().size() == 2 && !logger.saving);
        HashMap<?, ?> error = (HashMap<?, ?>) savedQueue().get(0);
        assertEquals("Boom", error.get("error"));
        assertTrue(((String) error.get("description")).contains("udid: udid-1\nwhile loading"));
        assertTrue(logger.sentErrors.isEmpty());

        // after a restart the queue is read back and the same error is not queued again
        ErrorLogger restarted = newLogger();
        restarted.logError("Boom", "while loading");
        // After the reload, logging the same error leaves the count at two, and the restored list
        // holds the very map read from disk.
        assertEquals(2, restarted.pendingErrors.size());
        assertTrue(restarted.pendingErrors.contains(error));
    }

    @Test
    public void anErrorQueuedWhileTheListsAreWrittenLeavesTheWriteWhole() throws Exception {
        ErrorLogger logger = newLogger();
        List<RuntimeException> failures = new CopyOnWriteArrayList<>();
        // Logs another error for each element of the list it is asked to write, collecting any
        // exception raised while the logger changes its lists mid-write.
        logger.setSerializer(new Serializer() {
            public boolean write(Context c, String name, Object data) {
                try {
                    for (Object written : (List<?>) data) logger.logError("Second", "");
                } catch (RuntimeException e) {
                    failures.add(e);
                }
                return true;
            }
            public Object read(Context c, String name) { return null; }
        });
        logger.logError("First", "");
        // Three pending entries: First, the URL failure report and a single Second, since each
        // later Second is a duplicate.
        Statics.await(() -> logger.pendingErrors.size() == 3 && !logger.saving);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void aFailedErrorSentAgainWithANewOneIsRetriedOnce() throws Exception {
        ErrorLogger logger = newLogger();
        AtomicInteger retries = new AtomicInteger();
        // Counts every message the logger's handler dispatches, so each retry that comes due is
        // counted once.
        logger.handler = new Handler(Looper.getMainLooper()) {
            @Override public void dispatchMessage(Message m) { retries.incrementAndGet(); super.dispatchMessage(m); }
        };
        logger.logError("Boom", "x");
        Statics.await(() -> logger.pendingErrors.size() == 2 && logger.inFlightErrors.isEmpty());
        // the new error sends the whole queue before the 10-second retries are due
        logger.logError("Other", "y");
        Statics.await(() -> logger.pendingErrors.size() == 3 && logger.inFlightErrors.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Three dispatches: each of the three pending errors is retried once, even though Boom was
        // already scheduled before Other's send included it.
        assertEquals(3, retries.get());
    }
}
