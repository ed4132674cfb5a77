/*
 * Callbacks for offerwall init, show, credits and close, plus JSON events and generic key/message
 * notices. The credit callback is the only one that returns a value.
 */
package ads.listener;

import org.json.JSONObject;

public interface OfferwallListener {
    public void onOfferwallInitSuccess();
    public void onOfferwallInitFail(String reason);
    public void onOWShowSuccess(String message);
    public void onOWShowFail(String reason);
    public boolean onOWAdCredited(int credits, int totalCredits, boolean flag);
    public void onGetOWCreditsFailed(String reason);
    public void onOWAdClosed();
    public void onOfferwallEventNotificationReceived(String eventName, JSONObject data);
    public void onOWGeneric(String key, String message);
}
