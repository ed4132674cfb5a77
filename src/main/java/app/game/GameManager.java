package app.game;

import android.content.Context;
import android.content.Intent;

import app.config.RemoteConfig;
import app.model.SessionState;

import com.alvolor.sharedlibs.core.UserDefaults;

/**
 * Tracks the play session: launches (how and from where the game was opened, in which config
 * flight), exits, and the push token. Counts and the last launch and exit are kept in the preferences.
 */
public class GameManager {
    private static GameManager instance;

    private RemoteConfig config;
    private SessionState userData;
    private boolean active;
    private boolean gameInProgress;

    public GameManager(Context context) {
    }

    public static GameManager getInstance() {
        return instance;
    }

    public static void setInstance(GameManager manager) {
        instance = manager;
    }

    public void setConfig(RemoteConfig config) {
        this.config = config;
    }

    public void setUserData(SessionState userData) {
        this.userData = userData;
    }

    /** Ready to track, once the small config is there. */
    public void prepare() {
        active = true;
    }

    /** Ready to track, once the game data are loaded. */
    public void initialize() {
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isGameInProgress() {
        return gameInProgress;
    }

    public void setNotificationToken(String token) {
        UserDefaults.putString("notificationToken", token);
        UserDefaults.apply();
    }

    /** A session starts: counted, with its launch source and the advertising id. */
    public void trackLaunch(GameConstants.LaunchSource type, String source, String advertisingId) {
        gameInProgress = true;
        UserDefaults.putInt("launchCount", UserDefaults.getInt("launchCount") + 1);
        UserDefaults.putString("lastLaunchType", type.name());
        UserDefaults.putString("lastLaunchSource", source);
        UserDefaults.putString("advertisingId", advertisingId);
        if (config != null && config.flight != null) {
            UserDefaults.putString("launchFlight", config.flight);
        }
        UserDefaults.apply();
    }

    /** The session ends the given way. */
    public void trackExit(GameConstants.ExitType type) {
        gameInProgress = false;
        UserDefaults.putString("lastExitType", type.name());
        UserDefaults.apply();
    }

    /** The player is back from a screen the game opened; its answer is kept with the session. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        UserDefaults.putString("lastActivityResult", requestCode + ":" + resultCode);
        UserDefaults.apply();
    }

    /** The game is left for good: the exit is tracked and the session marked finished. */
    public void endGame(GameConstants.ExitType type) {
        trackExit(type);
        if (userData != null) {
            userData.finished = true;
        }
    }
}
