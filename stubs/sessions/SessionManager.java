package sessions;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ads.avid.AvidAdSession;
import tracking.Tracker;
import tracking.TrackerRegistry;

/**
 * Stand-in for the viewability SDK's session manager: the process-wide registry of ad sessions'
 * trackers, keyed by session id, and the activity the ads are shown in.
 */
public final class SessionManager implements TrackerRegistry {
    private static final SessionManager INSTANCE = new SessionManager();

    private final Map<String, Tracker<?>> trackers = new LinkedHashMap<>();
    private Context context;
    private WeakReference<Activity> activity;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    public synchronized void registerActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public synchronized void registerSession(AvidAdSession<?> session, Tracker<?> tracker) {
        trackers.put(session.getSessionId(), tracker);
    }

    /** The tracker registered for the session id, or null. */
    public synchronized Tracker<?> findTracker(String sessionId) {
        return trackers.get(sessionId);
    }

    @Override
    public synchronized Iterable<Tracker<?>> getTrackers() {
        return new ArrayList<>(trackers.values());
    }
}
