package ads.avid;

import android.app.Activity;
import android.view.View;

import java.util.UUID;

import deferred.DeferredAdSession;
import sessions.SessionManager;
import tracking.Tracker;

/**
 * An AVID ad session. Used to start and end your AVID ad session and to pass views to the session's tracker.
 *
 * @param <T> the type of ad view that you're using for your app
 */
public abstract class AvidAdSession<T extends View> {

    /**
     * Random UUID fixed at construction. It is the only key used to find this session's tracker in
     * SessionManager.
     */
    private String sessionId;

    public AvidAdSession() {
        this.sessionId = UUID.randomUUID().toString();
    }

    /**
     * Does nothing when no tracker is registered under this session id.
     */
    public void endSession() {
        Tracker<?> trackerStateMachine = SessionManager.getInstance().findTracker(sessionId);

        if (trackerStateMachine != null) {
            trackerStateMachine.end();
        }
    }

    /**
     * Returns the deferred session of this AVID session.
     *
     * @return the deferred session of this AVID session.
     * @throws IllegalStateException if the session is not deferred.
     */
    public DeferredAdSession getDeferredSession() {
        Tracker<?> trackerStateMachine = SessionManager.getInstance().findTracker(sessionId);

        DeferredAdSession avidDeferredAdSession = null;

        if (trackerStateMachine != null) {
            avidDeferredAdSession = trackerStateMachine.getDeferredSession();
        }

        // A missing tracker and a tracker with no deferred session both end in this same
        // exception.
        if (avidDeferredAdSession == null) {
            throw new IllegalStateException("The AVID ad session is not deferred. Please ensure you are only using AvidDeferredAdSessionListener for deferred AVID ad session.");
        }

        return avidDeferredAdSession;
    }

    /**
     * The view reaches the tracker only if one is registered, but the activity is registered with
     * SessionManager either way.
     */
    public void startSession(T mediaView, Activity activityReference) {
        Tracker<View> trackerStateMachine = (Tracker<View>) SessionManager.getInstance().findTracker(sessionId);

        if (trackerStateMachine != null) {
            trackerStateMachine.setView(mediaView);
        }


        SessionManager.getInstance().registerActivity(activityReference);
    }

    /**
     * Adds the view to the tracker's obstruction collection. Ignored when no tracker is
     * registered.
     */
    public void addFriendlyObstruction(View view) {
        Tracker<?> trackerStateMachine = SessionManager.getInstance().findTracker(getSessionId());

        if (trackerStateMachine != null) {
            trackerStateMachine.getObstructions().add(view);
        }
    }

    /**
     * Unlike startSession, this only passes the view to the tracker and registers no activity.
     */
    public void registerAdView(T mediaView) {
        Tracker<View> trackerStateMachine = (Tracker<View>) SessionManager.getInstance().findTracker(sessionId);

        if (trackerStateMachine != null) {
            trackerStateMachine.registerView(mediaView);
        }
    }

    public String getSessionId() {
        return sessionId;
    }

}
