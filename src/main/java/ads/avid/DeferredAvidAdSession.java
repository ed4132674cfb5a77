/*
 * Gets the ad events from this session's tracker, looked up by session id and cast to
 * DeferredTracker. Returns null when no tracker is registered for that id.
 */
package ads.avid;

import adevents.AdEvents;
import sessions.SessionManager;
import tracking.DeferredTracker;

public class DeferredAvidAdSession extends WebViewAvidAdSession {

    public AdEvents getAdEvents() {
        DeferredTracker deferredTrackerStateMachine = (DeferredTracker) SessionManager.getInstance().findTracker(getSessionId());

        AdEvents adEvents = null;

        if (deferredTrackerStateMachine != null) {
            adEvents = deferredTrackerStateMachine.getAdEvents();
        }

        return adEvents;
    }

}
