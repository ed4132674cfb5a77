package tracking;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import ads.avid.AvidSessionConfig;

/**
 * Stand-in for the viewability SDK's tracker of an ad shown in a WebView, with a bridge that runs
 * scripts in that WebView.
 */
public class WebViewTracker extends Tracker<WebView> {

    /** Runs scripts in the tracker's WebView; scripts given before there is one wait for it. */
    public final class JavaScriptBridge {
        private final List<String> pending = new ArrayList<>();

        public void injectJavaScriptResource(String script) {
            pending.add(script);
            flush();
        }

        void flush() {
            View view = view();
            if (!(view instanceof WebView)) {
                return;
            }
            WebView webView = (WebView) view;
            for (String script : pending) {
                webView.evaluateJavascript(script, null);
            }
            pending.clear();
        }
    }

    private final JavaScriptBridge bridge = new JavaScriptBridge();

    public WebViewTracker(Context context, String id, AvidSessionConfig config) {
        super(context, id, config);
    }

    public JavaScriptBridge getJavaScriptBridge() {
        return bridge;
    }

    @Override
    protected void onViewChanged() {
        bridge.flush();
    }
}
