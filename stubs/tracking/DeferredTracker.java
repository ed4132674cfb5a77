package tracking;

import android.content.Context;

import adevents.AdEvents;
import ads.avid.AvidSessionConfig;
import deferred.DeferredAdSession;

/**
 * Stand-in for the viewability SDK's tracker of a deferred ad session, which has its own deferred
 * session and ad-event recorder.
 */
public class DeferredTracker extends WebViewTracker {
    private final DeferredAdSession deferredSession = new DeferredAdSession();
    private final AdEvents adEvents = new AdEvents();

    public DeferredTracker(Context context, String id, AvidSessionConfig config) {
        super(context, id, config);
    }

    @Override
    public DeferredAdSession getDeferredSession() {
        return deferredSession;
    }

    public AdEvents getAdEvents() {
        return adEvents;
    }
}
