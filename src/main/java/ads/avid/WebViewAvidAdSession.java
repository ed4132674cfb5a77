package ads.avid;

import android.view.View;

import sessions.SessionManager;
import tracking.WebViewTracker;

/**
 * An AVID ad session that can inject JavaScript into the web view of its tracker.
 */
public abstract class WebViewAvidAdSession extends AvidAdSession<View> {

    /**
     * Expects the registered tracker to be a WebViewTracker, or the cast throws
     * ClassCastException. Does nothing when no tracker is registered.
     */
    public void injectScript(String script) {
        WebViewTracker webViewSession = (WebViewTracker) SessionManager.getInstance().findTracker(getSessionId());

        if (webViewSession != null) {
            webViewSession.getJavaScriptBridge().injectJavaScriptResource(script);
        }
    }

}
