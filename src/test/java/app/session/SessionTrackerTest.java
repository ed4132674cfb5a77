/*
 * Checks that SessionTracker counts sessions in shared preferences and saves the running session
 * when an AppTerminateEvent is posted on the event bus. Preferences are reset and re-initialized
 * first, so the count starts from nothing.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import app.event.AppTerminateEvent;

import com.alvolor.sharedlibs.core.UdidProvider;
import com.alvolor.sharedlibs.core.UserDefaults;

import eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sessionsAreCountedAndSavedOnceWhenTheAppTerminates() throws Exception {
        // Clears the static prefs and editor fields of UserDefaults so that counts written by
        // earlier tests in the same JVM don't carry over, then binds them to this context again.
        Statics.reset(UserDefaults.class, "prefs", "editor");
        UserDefaults.initDefault(context);
        UdidProvider.setContext(context);

        SessionTracker first = new SessionTracker(context);
        assertEquals(1, first.getStats().count);
        // The 1.5 s sleep gives the first session a measurable length; the second tracker then
        // reads an elapsedMillis of at least 1500 from the saved stats.
        SystemClock.sleep(1500);
        EventBus.post(new AppTerminateEvent());
        long saved = first.getStats().startTime.getTime();

        SessionTracker second = new SessionTracker(context);
        assertEquals(2, second.getStats().count);
        assertTrue(second.getStats().elapsedMillis >= 1500);
        assertEquals(saved, second.getStats().startTime.getTime());

        // the first tracker stopped listening after its save; only the second saves now
        EventBus.post(new AppTerminateEvent());
        assertEquals(3, new SessionTracker(context).getStats().count);
        EventBus.post(new AppTerminateEvent());
    }
}
