/*
 * Reads a string attribute map into reward, navigation and origin fields, and writes them back out
 * as an event-parameter map or as Intent extras. The constructor only copies strings; numbers are
 * parsed later in the getters, so a bad value fails at the getter and not at construction.
 * getCoinReward tolerates bad input and can fall back to the game config, while getFreeBomb and
 * getFreeClarify throw on non-numeric values. markOpened is the only way to change state after
 * construction.
 */
package app.model;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONException;

import app.game2.GameController;
import app.util.Logger;

public class PushRewardData {
    private String openDestination;
    private String freeBombValue;
    private String freeCoinValue;
    private String freeClarifyValue;
    private String localNotifAction;
    private String latLng;
    private boolean opened;
    private String origin;

    public PushRewardData(HashMap<String, String> attributes) {
        this.openDestination = attributes.get("openDest");

        // openDest wins. openDestination is read only when openDest is absent.
        if (this.openDestination == null) {
            this.openDestination = attributes.get("openDestination");
        }

        freeCoinValue = attributes.get("freeCoin");
        freeBombValue = attributes.get("freeBomb");
        freeClarifyValue = attributes.get("freeClarify");
        localNotifAction = attributes.get("localNotifAction");

        latLng = attributes.get("ll");
        origin = attributes.get("origin");

        // Only the exact string "1" counts as opened; "true" or an absent key leaves opened false.
        if (attributes.get("isOpened") != null) {
            opened = attributes.get("isOpened").equals("1");
        }
    }

    /**
     * The check is case-sensitive: "1", "true", "TRUE", "yes" and "YES" are true, while "True",
     * "0" and null are false.
     */
    private boolean isTruthy(String toCheck) {
        boolean result = false;

        if (toCheck == null) {
            result = false;
        } else if (toCheck.equals("1") || toCheck.equals("true") || toCheck.equals("TRUE") || toCheck.equals("yes") || toCheck.equals("YES")) {
            result = true;
        }

        return result;
    }

    public int getFreeBomb() {
        int result = 0;

        if (freeBombValue != null) {
            // Throws NumberFormatException on a non-numeric value such as "true", which
            // hasFreeBomb accepts. "1" gives 1 here and true there, but "5" gives 5 here and false
            // in hasFreeBomb.
            result = Integer.parseInt(freeBombValue);
        }

        return result;
    }

    public int getFreeClarify() {
        int result = 0;

        if (freeClarifyValue != null) {
            result = Integer.parseInt(freeClarifyValue);
        }

        return result;
    }

    public int getCoinReward() {
        int reward = 0;

        // An explicit freeCoin value wins even when it can't be parsed: the error is logged, 0 is
        // returned and the rewardCoins path is not tried.
        if (freeCoinValue != null) {
            try {
                reward = Integer.parseInt(freeCoinValue);
            } catch (Exception e) {
                Logger.error("LocalyticsPushReward","error parsing",e);
            }
        } else if (localNotifAction != null && localNotifAction.equals("rewardCoins")) {
            try {
                GameController controller = GameController.getInstance();
                // Reached only when freeCoin is absent and localNotifAction is exactly
                // "rewardCoins". A missing or non-int localNotifCoinReward entry throws
                // JSONException, which is caught to give 200.
                reward = controller.getAdSettings().gameConfig.getInt("localNotifCoinReward");
            } catch (JSONException e) {
                reward = 200;
            }
        }

        return reward;
    }

    public HashMap toMap() {
        HashMap eventParams = new HashMap();

        eventParams.put("openDest", openDestination);
        eventParams.put("freeCoin", freeCoinValue);
        eventParams.put("freeBomb", freeBombValue);
        eventParams.put("freeClarify", freeClarifyValue);
        eventParams.put("ll", latLng);
        // Uses the same keys the constructor reads, so passing this map back in rebuilds the same
        // fields; null values stay as null entries.
        eventParams.put("isOpened", opened ? "1" : "0");
        eventParams.put("origin", origin);
        eventParams.put("localNotifAction", localNotifAction);

        return eventParams;
    }

    /**
     * Unlike toMap, these extras don't include isOpened.
     */
    public Intent toIntent() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("openDest", openDestination);
        extras.putString("freeBomb", freeBombValue);
        extras.putString("freeCoin", freeCoinValue);
        extras.putString("freeClarify", freeClarifyValue);
        extras.putString("ll",  latLng);
        extras.putString("origin", origin);
        extras.putString("localNotifAction", localNotifAction);
        intent.putExtras(extras);

        return intent;
    }

    /**
     * A null origin is returned as an empty string.
     */
    public String getOrigin() { return origin == null ? "" : origin; }
    public boolean hasFreeBomb() {
        if (isTruthy(freeBombValue)) { return true; }
        else { return false; }
    }
    public boolean hasFreeClarify() {
        if (isTruthy(freeClarifyValue)) { return true; }
        else { return false; }
    }

    public boolean isOpened() { return opened; }
    public void markOpened() { opened = true; }
}
