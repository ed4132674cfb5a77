package app.game;

import ads.PendingVideoReward;
import ads.limit.AdManager;
import ads.limit.AdProvider;
import ads.limit.AdProviderError;
import ads.limit.AdType;
import ads.limit.RewardedVideoListener;

import app.config.RemoteConfig;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;
import eventbus.EventBus;
import eventbus.EventListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rewarded videos: shows one for a number of coins and tells the listener whether the reward was
 * earned (the video was watched to the end) or declined (none ready, failed or skipped).
 * Preloading pauses while the app is in the background.
 */
public class VideoAdManager implements RewardedVideoListener, EventListener {

    public interface PendingRewardListener {
        void onVideoRewardEarned(PendingVideoReward pendingVideoReward);
        void onVideoRewardDeclined(PendingVideoReward pendingVideoReward);
    }

    private static VideoAdManager instance;
    private static PendingRewardListener listener;
    /** Coins for a video when the caller names none. */
    private static int defaultRewardCoins = 0;

    public AdManager adsManager;
    public boolean adPresented;
    private PendingVideoReward pendingReward;
    private boolean registered;

    public static VideoAdManager getInstance() {
        if (instance == null) {
            instance = new VideoAdManager();
        }
        return instance;
    }

    public static void setListener(PendingRewardListener rewardListener) {
        listener = rewardListener;
    }

    /** The config's "videoRewardCoins" row, if there is one. */
    public static void loadPopupSettings(RemoteConfig config) {
        if (config != null && config.gameConfig != null) {
            defaultRewardCoins = config.gameConfig.optInt("videoRewardCoins", defaultRewardCoins);
        }
    }

    public void setAdProviderListener() {
        adsManager.videoListener = this;
    }

    public void preloadVideo() {
        adsManager.startPreloading(AdType.KooAdTypeVideo);
    }

    public void registerEvents() {
        if (!registered) {
            EventBus.register(R.string.event_app_entered_background, this);
            EventBus.register(R.string.event_app_entered_foreground, this);
            registered = true;
        }
    }

    /** Shows a ready video that pays amount coins once watched. */
    public static void showVideoAd(String placement, double amount) {
        VideoAdManager v = getInstance();
        PendingVideoReward reward = new PendingVideoReward();
        reward.coins = amount > 0 ? (int) amount : defaultRewardCoins;
        ArrayList<AdProvider> ready = v.adsManager.getReadyProviders(1, AdType.KooAdTypeVideo);
        if (ready.isEmpty()) {
            if (listener != null) listener.onVideoRewardDeclined(reward);
            return;
        }
        v.pendingReward = reward;
        v.adPresented = true;
        ready.get(0).presentAd();
    }

    /** Forgets a reward not yet earned; a video finishing later pays nothing. */
    public void clearPendingReward() {
        pendingReward = null;
        adPresented = false;
    }

    private void decline() {
        PendingVideoReward reward = pendingReward;
        pendingReward = null;
        adPresented = false;
        if (reward != null && listener != null) listener.onVideoRewardDeclined(reward);
    }

    @Override
    public void onEvent(Event event) {
        if (event.getNameResId() == R.string.event_app_entered_background) {
            adsManager.stopPreloading(AdType.KooAdTypeVideo);
        } else if (event.getNameResId() == R.string.event_app_entered_foreground) {
            preloadVideo();
        }
    }

    @Override
    public void onAdCompleted(AdProvider provider, HashMap<String, String> info) {
        PendingVideoReward reward = pendingReward;
        pendingReward = null;
        adPresented = false;
        if (listener != null) listener.onVideoRewardEarned(reward);
    }

    @Override
    public void onAdError(AdProvider provider, HashMap<String, String> info, AdProviderError error) {
        decline();
    }

    /** Providers report this as the video is put on screen, before it plays. */
    @Override
    public void onAdWillPresent(AdProvider provider, HashMap<String, String> info) {
    }

    @Override
    public void onAdShown(AdProvider provider, HashMap<String, String> info) {
    }

    @Override
    public void onAdImpression(AdProvider provider, HashMap<String, String> info) {
    }

    @Override
    public void onAdClicked(AdProvider provider, HashMap<String, String> info) {
    }
}
