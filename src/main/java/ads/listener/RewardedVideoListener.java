/*
 * Rewarded-video callbacks: init success carries an AdInfo, failures carry a reason, and credit
 * arrives as an integer amount.
 */
package ads.listener;

import adinfo.AdInfo;

import org.json.JSONObject;

public interface RewardedVideoListener extends AdListener2 {
	public void onRVInitSuccess(AdInfo info);
	public void onRVInitFail(String reason);
    public void onRVNoMoreOffers();
    public void onRVShowFail(String reason);
    public void onRVAdOpened();
    public void onRVAdClosed();
    public void onRVAdClicked();
	public void onRVAdCredited(int amount);
	public void onRVEventNotificationReceived(String eventName, JSONObject data);
}
