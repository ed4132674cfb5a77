package app.game;

import android.app.Activity;

import app.util.BrowserLauncher;

import com.alvolor.sharedlibs.core.UserDefaults;

/**
 * Asks for a rating once the player has completed firstLevelCount levels, then every levelInterval
 * levels, until the player rates; rating earns rewardCoins.
 */
public class RateMeManager {
    private boolean popupOpen;
    private int rewardCoins;
    private int firstLevelCount = 3;
    private int levelInterval = 5;

    /** While true (asking now, or already rated) the popup is not asked for. */
    public void setPopupOpen(boolean open) {
        popupOpen = open;
    }

    public void setRewardCoins(int coins) {
        rewardCoins = coins;
    }

    public void setFirstLevelCount(int count) {
        firstLevelCount = count;
    }

    public void setLevelInterval(int interval) {
        levelInterval = interval;
    }

    public boolean shouldShowPopup() {
        if (popupOpen) {
            return false;
        }
        int completed = UserManager.getInstance().getCompletedLevelCount();
        if (completed < firstLevelCount || completed == UserDefaults.getInt("rateMeShownAt")) {
            return false;
        }
        int since = completed - firstLevelCount;
        return since == 0 || (levelInterval > 0 && since % levelInterval == 0);
    }

    public void recordPopupShown(Activity activity) {
        popupOpen = true;
        UserDefaults.putInt("rateMeShownAt", UserManager.getInstance().getCompletedLevelCount());
        UserDefaults.apply();
    }

    /** The player agreed: the reward is added to the coins waiting, and the store page opens. */
    public void openRatePage(Activity activity) {
        popupOpen = true;
        UserManager user = UserManager.getInstance();
        user.setHasRated(true);
        user.addPendingCoins(rewardCoins);
        user.save();
        String page = "details?id=" + activity.getPackageName();
        BrowserLauncher.openUrl(activity, "market://" + page, "https://play.google.com/store/apps/" + page);
    }

    /** The player declined: asked again at the next interval. */
    public void postPopupClosed() {
        popupOpen = false;
    }
}
