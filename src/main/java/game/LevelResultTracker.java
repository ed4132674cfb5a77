package game;

import app.game2.GameController;
import app.tracking.AnalyticsEvent;

import com.alvolor.sharedlibs.core.UserDefaults;

/**
 * Keeps the outcome of finished levels: how often each result happened, the coins they won and
 * the last one. A won level is reported to the analytics networks.
 */
public class LevelResultTracker {
    private static final LevelResultTracker instance = new LevelResultTracker();

    public static LevelResultTracker getInstance() {
        return instance;
    }

    /** result is the win screen's result (win, times up ...). */
    public void trackLevelResult(String levelId, int coins, Enum<?> result) {
        String key = "levelResultCount_" + result.name();
        UserDefaults.putInt(key, UserDefaults.getInt(key) + 1);
        UserDefaults.putInt("levelResultCoins", UserDefaults.getInt("levelResultCoins") + coins);
        UserDefaults.putString("lastLevelResult", levelId + ":" + result.name());
        UserDefaults.apply();
        if (result.name().equals("win")) {
            GameController.getInstance().getAnalyticsProviders().trackEvent(
                    new AnalyticsEvent("Puzzle_Complete").put("level_identifier", levelId));
        }
    }
}
