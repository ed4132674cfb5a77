/*
 * Rewarded video callbacks: availability, playback, reward, failure and clicks.
 */
package rewarded;

import error.IronSourceError;
import placement.VideoPlacement;

/**
 * Stand-in for IronSource's rewarded video callbacks (not served here).
 */
public interface RewardedVideoCallbacks {
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAvailabilityChanged(boolean available);
    void onRewardedVideoAdStarted();
    void onRewardedVideoAdEnded();
    void onRewardedVideoAdRewarded(VideoPlacement placement);
    void onRewardedVideoAdShowFailed(IronSourceError error);
    void onRewardedVideoAdClicked(VideoPlacement placement);
}
