/*
 * Runs CrashLogger under Robolectric to check that it takes over the default uncaught-exception
 * handler, writes each crash to a serialized queue file and then passes the exception to the
 * handler installed before it. It also checks that a leftover queue is deleted when the stored
 * version key is 99, and kept on the following start. setUp clears the static singletons of
 * UserDefaults and CrashLogger so each test gets a fresh logger, and installs a recording handler
 * in the role of the previous one. tearDown restores the real handler.
 */
package crashlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.util.ObjectSerializer;

import com.alvolor.sharedlibs.core.UserDefaults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class CrashLoggerTest {

    private static final String QUEUE = "kaCrashLogQueued.sav";

    private final Context context = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler original;
    private Throwable handedOn;

    @Before
    public void setUp() throws Exception {
        Statics.reset(UserDefaults.class, "prefs", "editor");
        Statics.reset(CrashLogger.class, "instance");
        UserDefaults.initDefault(context);
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before start(), so the recording lambda is the handler the logger hands
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn = ex);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    private CrashLogger start() {
        CrashLogger logger = CrashLogger.getInstance();
        logger.setSerializer(ObjectSerializer.getInstance());
        logger.setContext(context);
        return logger;
    }

    @Test
    public void uncaughtExceptionIsStoredAndHandedToThePreviousHandler() {
        start();
        IllegalStateException crash = new IllegalStateException("boom");

        // Calling the current default handler directly stands in for a crash on this thread
        // without ending the thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn);
        // The queue file holds an ArrayList of HashMaps; the text under "crashLog" carries a
        // "reason = <exception>;" entry.
        ArrayList<?> queued = (ArrayList<?>) ObjectSerializer.getInstance().read(context, QUEUE);
        assertEquals(1, queued.size());
        assertTrue(((String) ((HashMap<?, ?>) queued.get(0)).get("crashLog")).contains("reason = java.lang.IllegalStateException: boom;"));
    }

    @Test
    public void queueOfAnOlderVersionIsDroppedOnce() throws Exception {
        // With 99 stored as the version key, the empty queue written next is deleted when the
        // logger starts.
        UserDefaults.putInt("com.kooapp.app.versionkey", 99);
        UserDefaults.apply();
        ObjectSerializer.getInstance().write(context, QUEUE, new ArrayList<>());
        start();
        assertFalse(new File(context.getFilesDir(), QUEUE).exists());

        ObjectSerializer.getInstance().write(context, QUEUE, new ArrayList<>());
        // Reloading the prefs makes the second start read the key that the first start left
        // behind; this time the queue file survives.
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
        start();
        assertTrue(new File(context.getFilesDir(), QUEUE).exists());
    }
}
