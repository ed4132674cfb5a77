/*
 * Callbacks for the stages of an interstitial ad: init, load, open, show, click and close. Each
 * failure carries a reason string, and named events arrive with a JSON payload.
 */
package ads.listener;

import org.json.JSONObject;

public interface InterstitialListener extends AdListener2 {
    public void onInterstitialInitSuccess();
    public void onInterstitialInitFailed(String reason);
    public void onInterstitialLoadSuccess();
    public void onInterstitialLoadFailed(String reason);
    public void onInterstitialOpen();
    public void onInterstitialShowSuccess();
    public void onInterstitialShowFailed(String reason);
    public void onInterstitialClick();
    public void onInterstitialClose();
    public void onInterstitialEventNotificationReceived(String eventName, JSONObject data);
}
