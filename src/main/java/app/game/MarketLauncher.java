/*
 * Opens the app's store page from an Activity. It URL-decodes the stored app id, then hands a
 * store-scheme URL and a web fallback to BrowserLauncher. Nothing happens while the id is null.
 */
package app.game;

import android.app.Activity;

import app.util.BrowserLauncher;
import app.util.StringUtils;

import java.net.URLDecoder;

public class MarketLauncher {
    private boolean enabled;
    private String appId;

    private void openStore(Activity source) {
        try {
            // The decoded value replaces the stored id; a failed decode only logs and keeps the
            // previous value.
            appId = URLDecoder.decode(appId, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BrowserLauncher.openUrl(source, "market://" + StringUtils.sanitize(appId),
                "https://play.google.com/store/apps/details?id=com.example.triviagame");
    }

    public void launch(Activity source) {
        if(appId == null)
        {
            return;
        }
        openStore(source);
    }
    public void setAppId(String value) {
        appId = value;
    }
    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean getEnabled() {
        return enabled != false;
    }
}
