/*
 * Robolectric tests of the viewability session code. Sessions created through AvidAdSessionFactory
 * register with the shared SessionManager. An ObstructionDetector sorts their views into visible
 * and hidden keys and assigns view roles, and a VisibilityStateReporter sends state reports
 * through a TaskQueue only to the trackers named in the keys. awaitReports drives the main looper
 * until the expected number of reports arrives, because reporting runs asynchronously. The second
 * test checks that a deferred session runs scripts injected before it has a WebView.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ads.avid.AvidAdSessionFactory;
import ads.avid.AvidSessionConfig;
import ads.avid.DeferredAvidAdSession;
import ads.avid.HtmlAvidAdSession;
import ads.avid.NativeAvidAdSession;
import app.tasks.TaskQueue;
import reporting.Hasher;
import reporting.RequestBuilder;
import sessions.SessionManager;
import tracking.Tracker;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTest {

    /**
     * Idles the main looper and sleeps 10 ms per round until the tracker has count reports or 5
     * seconds pass. It then asserts the exact count, so extra reports fail as well as missing
     * ones.
     */
    private static void awaitReports(Tracker<?> tracker, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5_000;
        while (tracker.getReports().size() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, tracker.getReports().size());
    }

    @Test
    public void sessionsTrackViewsAndObstructionsAndGetStateReports() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        WebView adView = new WebView(activity);
        View closeButton = new View(activity);
        View hiddenAdView = new View(activity);
        // With the view GONE, the deferred session that owns it is filed under the hidden keys.
        hiddenAdView.setVisibility(View.GONE);
        root.addView(adView);
        root.addView(closeButton);
        root.addView(hiddenAdView);
        activity.setContentView(root);
        // Gives the window focus and runs pending main-thread work before any session starts
        // looking at views.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();

        AvidSessionConfig config = new AvidSessionConfig("vendor", false);
        HtmlAvidAdSession html = AvidAdSessionFactory.createHtmlSession(activity, config);
        html.startSession(adView, activity);
        html.addFriendlyObstruction(closeButton);
        DeferredAvidAdSession deferred = AvidAdSessionFactory.createDeferredSession(activity, new AvidSessionConfig("vendor", true));
        deferred.registerAdView(hiddenAdView);
        NativeAvidAdSession ended = AvidAdSessionFactory.createNativeSession(activity, config);
        ended.startSession(new WebView(activity), activity);
        // A session ended here must appear in neither key set below.
        ended.endSession();

        Tracker<?> htmlTracker = SessionManager.getInstance().findTracker(html.getSessionId());
        Tracker<?> deferredTracker = SessionManager.getInstance().findTracker(deferred.getSessionId());
        assertSame(adView, htmlTracker.getView());
        // An HTML session has no deferred session, so asking for one throws IllegalStateException.
        assertThrows(IllegalStateException.class, html::getDeferredSession);

        ObstructionDetector detector = new ObstructionDetector(SessionManager.getInstance());
        detector.updateViews();
        assertTrue(detector.getVisibleKeys().contains(html.getSessionId()));
        assertTrue(detector.getHiddenKeys().contains(deferred.getSessionId()));
        assertTrue(!detector.getVisibleKeys().contains(ended.getSessionId())
                && !detector.getHiddenKeys().contains(ended.getSessionId()));
        // Both the ad view and its parent count as ROOT_VIEW. The close button is UNDERLYING_VIEW
        // until markObstructed turns the registered friendly obstruction into OBSTRUCTION_VIEW.
        assertEquals(ViewRole.ROOT_VIEW, detector.getViewRole(adView));
        assertEquals(ViewRole.ROOT_VIEW, detector.getViewRole(root));
        assertEquals(ViewRole.UNDERLYING_VIEW, detector.getViewRole(closeButton));
        detector.markObstructed();
        assertEquals(ViewRole.OBSTRUCTION_VIEW, detector.getViewRole(closeButton));
        // Both take methods hand out their ids once and then return null, so a second call for the
        // same view gets nothing.
        assertEquals(Collections.singletonList(html.getSessionId()), detector.takeObstructionIds(closeButton));
        assertNull(detector.takeObstructionIds(closeButton));
        assertEquals(html.getSessionId(), detector.takeAdViewId(adView));
        assertNull(detector.takeAdViewId(adView));

        // Reports go, in queue order, only to the trackers named in the keys.
        VisibilityStateReporter reporter = new VisibilityStateReporter(SessionManager.getInstance(), new TaskQueue());
        HashSet<String> visible = detector.getVisibleKeys();
        JSONObject state = new JSONObject().put("visible", true);
        // The expected suffix is the hash of the request built from the same state and the value
        // 2.0 that the reporter is given.
        String hash = Hasher.hash(RequestBuilder.build(state, 2.0).toString());
        // These five calls produce three reports on the HTML tracker, a report: entry then two
        // change: entries, all with the same hash. The deferred tracker gets none because its key
        // is not in visible.
        reporter.sendStateUpdate(state, visible, 2.0);
        reporter.sendFinalState(state, visible, 2.0);
        reporter.sendFinalState(new JSONObject(state.toString()), visible, 2.0);
        reporter.requestState();
        reporter.sendFinalState(state, visible, 2.0);
        awaitReports(htmlTracker, 3);
        assertEquals(List.of("report:" + hash, "change:" + hash, "change:" + hash), htmlTracker.getReports());
        assertTrue(deferredTracker.getReports().isEmpty());
    }

    @Test
    public void deferredSessionInjectsScriptsOnceItHasAWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeferredAvidAdSession deferred = AvidAdSessionFactory.createDeferredSession(activity, new AvidSessionConfig("vendor", true));
        // Called before any WebView exists; the next assertion shows it ran once startSession
        // attached one.
        deferred.injectScript("first()");
        WebView webView = new WebView(activity);
        deferred.startSession(webView, activity);
        assertEquals("first()", shadowOf(webView).getLastEvaluatedJavascript());
        // After the start, each script is evaluated in the WebView as soon as it is injected.
        deferred.injectScript("second()");
        assertEquals("second()", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
