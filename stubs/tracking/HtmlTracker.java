package tracking;

import android.content.Context;

import ads.avid.AvidSessionConfig;

/**
 * Stand-in for the viewability SDK's tracker of an HTML ad session.
 */
public class HtmlTracker extends WebViewTracker {
    public HtmlTracker(Context context, String id, AvidSessionConfig config) {
        super(context, id, config);
    }
}
