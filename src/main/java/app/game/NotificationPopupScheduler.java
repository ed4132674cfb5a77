/*
 * Decides on which levels to prompt about notifications: first at initialLevel, then every
 * interval levels after it, and never while notifications are off. The defaults are 5 and 10 until
 * loadConfig reads both values from the remote game config.
 */
package app.game;

import app.config.RemoteConfig;
import app.game2.GameController;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPopupScheduler {

    private int initialLevel;
    private int interval;

    public NotificationPopupScheduler() {
        this.initialLevel = 5;
        this.interval = 10;
    }

    /**
     * A missing first key leaves both values unchanged; a missing second key keeps the new
     * initialLevel with the old interval.
     */
    private void applyConfig(JSONObject config) {
        try {
            this.initialLevel = config.getInt( "notificationsPopupInitialLevel");
            this.interval = config.getInt( "notificationsPopupInterval");
        } catch (JSONException e) {
        }

    }

    public void loadConfig() {
        RemoteConfig config = GameController.getInstance().getAdSettings();
        if (config != null) {
            this.applyConfig(config.gameConfig);
        }
    }

    /**
     * With 5 and 10, levels 5, 15 and 25 give true. Level 12 gives offset 7 and false, and any
     * level below 5 gives false.
     */
    public boolean shouldShow(int levelNum) {
        if (this.isSuppressed()) {
            return false;
        } else if (levelNum == this.initialLevel) {
            return true;
        } else if (levelNum > this.initialLevel) {
            int offset = levelNum - this.initialLevel;
            return offset % this.interval == 0;
        }

        return false;
    }

    private boolean isSuppressed() {
        return !GameController.getInstance().getNotificationSettings().getEnabled();
    }

}
