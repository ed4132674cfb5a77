package ads.avid;

import android.webkit.WebView;

/**
 * Native ad session backed by a WebView tracker.
 */
public class NativeAvidAdSession extends AvidAdSession<WebView> {
}
