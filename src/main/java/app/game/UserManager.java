/*
 * Holds the player's profile in memory and stores it in user.sav through a SaveManager with no
 * key, serialising it with its own toJson and fromJson. loadUser reads the file and reports a new
 * user when fromJson never ran. Most setters change only memory, so callers must call save
 * afterwards; resetUser and collectPendingCoins save on their own. Each constructor call replaces
 * the shared instance.
 */
package app.game;

import android.content.Context;

import app.json.JsonSerializable;
import app.model.SessionState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's profile: coins, coins waiting to be collected, free power-ups, completed levels,
 * total score and what was bought. Kept in user.sav; the latest instance built is the shared one.
 */
public class UserManager implements JsonSerializable {

    public interface LoadCallback {
        void onLoadFinished(boolean isNewUser);
    }

    private static UserManager instance;

    private final SessionState userData;
    private final SaveManager<UserManager> store;
    private boolean loaded;

    private int coins;
    private int pendingCoins;
    private int freeBombs;
    private int freeClarify;
    private int totalScore;
    private ArrayList<String> completedLevels = new ArrayList<String>();
    private boolean noAds;
    private boolean unlimitedCoins;
    private boolean iapUser;
    private boolean rated;

    public UserManager(Context context, SessionState userData) {
        this.userData = userData;
        // A null key means the file is written without encryption.
        this.store = new SaveManager<UserManager>(context, "user.sav", null);
        this.store.setModel(this);
        // Set on every construction, so getInstance returns the newest profile, and null before
        // any profile is built.
        instance = this;
    }

    public static UserManager getInstance() {
        return instance;
    }

    public SessionState getUserData() {
        return userData;
    }

    /** Reads the saved profile; a user with none saved yet is new. */
    public void loadUser(LoadCallback callback) {
        // Reset first because only fromJson sets it. A missing, unreadable or non-JSON file leaves
        // it false, and the player counts as new.
        loaded = false;
        store.load();
        // The callback runs synchronously, before loadUser returns.
        callback.onLoadFinished(!loaded);
    }

    public void save() {
        store.save();
    }

    /** Back to a fresh profile, saved at once. */
    public void resetUser() {
        // The chained assignment zeroes all five counters at once.
        coins = pendingCoins = freeBombs = freeClarify = totalScore = 0;
        completedLevels = new ArrayList<String>();
        noAds = unlimitedCoins = iapUser = rated = false;
        save();
    }

    public int getCoinCount() { return coins; }

    /** A negative amount spends coins. */
    public void addCoins(int amount) { coins += amount; }

    public int getPendingCoins() { return pendingCoins; }

    public void addPendingCoins(int amount) { pendingCoins += amount; }

    /** Moves the waiting coins into the purse and saves. */
    public void collectPendingCoins() {
        // Example: 40 coins with 25 pending become 65 coins with 0 pending, and the result is
        // saved immediately.
        coins += pendingCoins;
        pendingCoins = 0;
        save();
    }

    public int getFreeBombs() { return freeBombs; }

    public void addFreeBombs(int count) { freeBombs += count; }

    /**
     * Never goes below zero; using a bomb when none is left changes nothing.
     */
    public void useFreeBomb() { if (freeBombs > 0) freeBombs--; }

    public int getFreeClarify() { return freeClarify; }

    public void addFreeClarify(int count) { freeClarify += count; }

    public void useFreeClarify() { if (freeClarify > 0) freeClarify--; }

    public int getTotalScore() { return totalScore; }

    public void setTotalScore(int score) { totalScore = score; }

    public void addCompletedLevel(String levelId) {
        // Duplicates are ignored, so replaying a level does not raise the count that RateMeManager
        // uses to time its prompt.
        if (!completedLevels.contains(levelId)) completedLevels.add(levelId);
    }

    public int getCompletedLevelCount() { return completedLevels.size(); }

    public boolean hasPurchasedNoAds() { return noAds; }

    public void setHasPurchasedNoAds(boolean value) { noAds = value; }

    public boolean hasPurchasedUnlimitedCoins() { return unlimitedCoins; }

    public void setHasPurchasedUnlimitedCoins(boolean value) { unlimitedCoins = value; }

    public void setIsIapUser(boolean value) { iapUser = value; }

    public boolean hasRated() { return rated; }

    public void setHasRated(boolean value) { rated = value; }

    @Override
    public void fromJson(JSONObject json) {
        // Missing keys read as 0 or false, so a file with fewer fields still loads with defaults.
        coins = json.optInt("coins");
        pendingCoins = json.optInt("pendingCoins");
        freeBombs = json.optInt("freeBombs");
        freeClarify = json.optInt("freeClarify");
        totalScore = json.optInt("totalScore");
        // A fresh list replaces the old one, so levels are never merged with a profile that was
        // already loaded.
        completedLevels = new ArrayList<String>();
        JSONArray levels = json.optJSONArray("completedLevels");
        for (int i = 0; levels != null && i < levels.length(); i++) {
            completedLevels.add(levels.optString(i));
        }
        noAds = json.optBoolean("noAds");
        unlimitedCoins = json.optBoolean("unlimitedCoins");
        iapUser = json.optBoolean("iapUser");
        rated = json.optBoolean("rated");
        // Tells loadUser that a saved profile was actually read.
        loaded = true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("coins", coins);
            json.put("pendingCoins", pendingCoins);
            json.put("freeBombs", freeBombs);
            json.put("freeClarify", freeClarify);
            json.put("totalScore", totalScore);
            json.put("completedLevels", new JSONArray(completedLevels));
            json.put("noAds", noAds);
            json.put("unlimitedCoins", unlimitedCoins);
            json.put("iapUser", iapUser);
            json.put("rated", rated);
        } catch (JSONException e) {
            // keys are fixed and values are plain
        }
        return json;
    }
}
