/*
 * Each factory method builds one kind of ad session and pairs it with a matching tracker. First it
 * initializes SessionManager with the context. Then it creates the session, which gets a random
 * UUID id, and builds the tracker with that id and the config. The tracker is prepared before the
 * pair is registered, and the three methods follow the same order of steps.
 */
package ads.avid;

import android.content.Context;
import android.webkit.WebView;

import sessions.SessionManager;
import tracking.DeferredTracker;
import tracking.HtmlTracker;
import tracking.NativeTracker;
import tracking.Tracker;
import tracking.WebViewTracker;

public class AvidAdSessionFactory {

    public static HtmlAvidAdSession createHtmlSession(Context context, AvidSessionConfig avidSessionConfig) {
        SessionManager.getInstance().init(context);

        HtmlAvidAdSession htmlAvidAdSession = new HtmlAvidAdSession();
        Tracker<WebView> trackerStateMachine = new HtmlTracker(context, htmlAvidAdSession.getSessionId(), avidSessionConfig);
        trackerStateMachine.prepare();
        // Registration lets the session's methods find this tracker by session id. Without it,
        // calls such as startSession and endSession find null and do nothing.
        SessionManager.getInstance().registerSession(htmlAvidAdSession, trackerStateMachine);

        return htmlAvidAdSession;
    }

    public static DeferredAvidAdSession createDeferredSession(Context context, AvidSessionConfig avidSessionConfig) {
        SessionManager.getInstance().init(context);

        DeferredAvidAdSession deferredAvidAdSession = new DeferredAvidAdSession();
        WebViewTracker trackerStateMachine = new DeferredTracker(context, deferredAvidAdSession.getSessionId(), avidSessionConfig);
        trackerStateMachine.prepare();
        SessionManager.getInstance().registerSession(deferredAvidAdSession, trackerStateMachine);

        return deferredAvidAdSession;
    }

    public static NativeAvidAdSession createNativeSession(Context context, AvidSessionConfig avidSessionConfig) {
        SessionManager.getInstance().init(context);

        NativeAvidAdSession nativeAvidAdSession = new NativeAvidAdSession();
        Tracker<WebView> trackerStateMachine = new NativeTracker(context, nativeAvidAdSession.getSessionId(), avidSessionConfig);
        trackerStateMachine.prepare();
        SessionManager.getInstance().registerSession(nativeAvidAdSession, trackerStateMachine);

        return nativeAvidAdSession;
    }

}
