package tracking;

import android.content.Context;
import android.webkit.WebView;

import ads.avid.AvidSessionConfig;

/**
 * Stand-in for the viewability SDK's tracker of a native ad session.
 */
public class NativeTracker extends Tracker<WebView> {
    public NativeTracker(Context context, String id, AvidSessionConfig config) {
        super(context, id, config);
    }
}
