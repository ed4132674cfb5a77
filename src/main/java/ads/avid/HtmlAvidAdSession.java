package ads.avid;

import android.webkit.WebView;

/**
 * HTML ad session backed by a WebView.
 */
public class HtmlAvidAdSession extends AvidAdSession<WebView> {

}
