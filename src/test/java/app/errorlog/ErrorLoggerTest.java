package app.errorlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.util.ObjectSerializer;

import com.alvolor.sharedlibs.core.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class ErrorLoggerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ErrorLogger newLogger() throws Exception {
        Statics.reset(ErrorLogger.class, "instance");
        GameConfig.setConfig("app", "", "udid-1");
        ErrorLogger logger = ErrorLogger.getInstance();
        logger.setSerializer(ObjectSerializer.getInstance());
        logger.initialize(context);
        return logger;
    }

    private ArrayList<?> savedQueue() {
        return (ArrayList<?>) ObjectSerializer.getInstance().read(context, "kaErrorPending.sav");
    }

    @Test
    public void errorIsQueuedOnDiskOnceAndAFailedSendKeepsIt() throws Exception {
        ErrorLogger logger = newLogger();
        logger.logError("Boom", "while loading");
        logger.logError("Boom", "while loading");

        // its URL cannot be decrypted here (that failure is reported too), so the send fails and
        // the error stays pending for a retry
        Statics.await(() -> logger.pendingErrors.size() == 2 && logger.inFlightErrors.isEmpty());
        Statics.await(() -> savedQueue() != null && savedQueue().size() == 2 && !logger.saving);
        HashMap<?, ?> error = (HashMap<?, ?>) savedQueue().get(0);
        assertEquals("Boom", error.get("error"));
        assertTrue(((String) error.get("description")).contains("udid: udid-1\nwhile loading"));
        assertTrue(logger.sentErrors.isEmpty());

        // after a restart the queue is read back and the same error is not queued again
        ErrorLogger restarted = newLogger();
        restarted.logError("Boom", "while loading");
        assertEquals(2, restarted.pendingErrors.size());
        assertTrue(restarted.pendingErrors.contains(error));
    }
}
