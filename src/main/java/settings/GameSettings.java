package settings;

import com.alvolor.sharedlibs.core.UserDefaults;

/**
 * The player's settings, kept in the preferences. Sound is on until turned off.
 */
public class GameSettings {
    private static final GameSettings instance = new GameSettings();

    public static GameSettings getInstance() {
        return instance;
    }

    public boolean isSoundEnabled() {
        return UserDefaults.getBooleanOrDefault("soundEnabled", true);
    }

    public void setSoundEnabled(boolean enabled) {
        UserDefaults.putBoolean("soundEnabled", enabled);
        UserDefaults.apply();
    }
}
