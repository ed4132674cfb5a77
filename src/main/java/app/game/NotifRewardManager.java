/*
 * Handles push notification rewards in two stores. The raw payload of the latest push is kept as a
 * map in UserDefaults. A list of PushRewardData is serialized to JSON through a SaveManager file.
 * init must run first, because it creates the singleton and loads the saved list. claimReward,
 * removeReward and getFirstReward use the instance without a null check, while addReward does
 * nothing before init.
 */
package app.game;

import android.content.Context;
import android.os.Bundle;

import com.alvolor.sharedlibs.core.UserDefaults;
import com.localytics.androidx.r0_2;

import app.json.JsonSerializable;
import app.model.PushRewardData;
import app.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Stores push notification rewards

public class NotifRewardManager implements JsonSerializable {

	private static NotifRewardManager instance;
	
	private ArrayList<PushRewardData> rewards;

	/**
	 * Wired in init to this object, so save writes toJson and load feeds the file's JSON back
	 * through fromJson.
	 */
	private SaveManager<NotifRewardManager> saveFile;
	
	public NotifRewardManager() {
		rewards = new ArrayList<PushRewardData>();
	}
	
	public static void clearPushData() {
		UserDefaults.putMap("KEY_USER_DEFAULTS_PUSH_NOTIFICATION_DATA", new Bundle());
		UserDefaults.apply();
	}
	
	/**
	 * Copies each key with Bundle.getString, which returns null for a value that is not a String.
	 */
	private static HashMap<String, String> bundleToMap(Bundle bundle) {
        HashMap<String, String> output = new HashMap<String, String>();
        String key;

        for (String k : bundle.keySet()) {
            key = k;
            String value = bundle.getString(k);
            output.put(key, value);
        }

        return output;
    }
    
    /**
     * A JSONException stops the copy but keeps the entries read before it.
     */
    private static HashMap<String, String> jsonToMap(JSONObject json) {

        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<?> keys = json.keys();
        try {
            while (keys.hasNext()) {
                String key=(String) keys.next();
                String value;
                value = json.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            Logger.error("NotifRewardManager", "error convert", e);
        }
        return map;
    }
	
	public static PushRewardData getFirstReward() {
		if(instance.rewards.size() == 0) {
			return null;
		}
		return instance.rewards.get(0);
	}
	
	/**
	 * Returns null when no payload was stored, or when clearPushData left an empty Bundle.
	 */
	public static PushRewardData getPushReward() {
		//load data from user defaults
		Bundle bundle = UserDefaults.getMap("KEY_USER_DEFAULTS_PUSH_NOTIFICATION_DATA");
		if(bundle == null || bundle.size() <= 0) {
			return null;
		}
		return new PushRewardData(bundleToMap(bundle));
	}
	
	public static void init(Context context) {
		if(instance == null) {
			instance = new NotifRewardManager();
			instance.saveFile = new SaveManager<NotifRewardManager>(context, "notifrewards.sav", "qwdqdqdf2k3p2cd23d");
			instance.saveFile.setModel(instance);
			instance.saveFile.load();
		}
	}
	
	/**
	 * Acts only on an unopened reward from the single accepted origin: it passes the reward on as
	 * an Intent and marks it opened. The save writes the rewards list, so the opened flag persists
	 * only for a reward held in that list.
	 */
	public static void claimReward(PushRewardData newReward) {
		//prevent double claiming a reward or claiming one not from localytics
		if(newReward == null || newReward.isOpened() || !newReward.getOrigin().equals("localytics")) {
			return;
		}
		r0_2.h(newReward.toIntent());
		newReward.markOpened();
		
		//persist the opened state
		instance.saveFile.save();
	}
	
	public static void removeReward(PushRewardData reward) {
		instance.rewards.remove(reward);
		instance.saveFile.save();
	}
		
	/**
	 * Overwrites any earlier payload; UserDefaults is initialized with the given context before
	 * the write.
	 */
	public static void storePushData(Context context, Bundle bundle) {
		UserDefaults.initDefault(context);
		UserDefaults.putMap("KEY_USER_DEFAULTS_PUSH_NOTIFICATION_DATA", bundle);
		UserDefaults.apply();
	}

	public static void addReward(PushRewardData newReward) {
		if(instance != null) {
			instance.rewards.add(newReward);
			instance.saveFile.save();
		}
	}
	
	/**
	 * Replaces the list only when the array key is present; a malformed entry stops parsing and
	 * keeps the rewards read before it.
	 */
	@Override
	public void fromJson(JSONObject json) {
		if(json == null) {
			return;
		}
		
		if(json.has("array")) {
			rewards.clear();
			try {
				JSONArray array = json.getJSONArray("array");
				for(int i = 0;i < array.length();i++) {
					JSONObject rewardData = array.getJSONObject(i);
					PushRewardData reward = new PushRewardData(jsonToMap(rewardData));
					rewards.add(reward);
				}
			} catch (JSONException e) {
				Logger.error("NotifRewardManager", "error update", e);
			}
		}
	}

	/**
	 * Writes each reward's map as one object under the array key, which is the shape fromJson
	 * reads back.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		
		for(PushRewardData reward : rewards) {
			JSONObject jobj = new JSONObject(reward.toMap());
			array.put(jobj);
		}
		
		try {
			obj.put("array", array);
		} catch (JSONException e) {
			Logger.error("NotifRewardManager", "error getJson", e);
		}
		return obj;
	}

	/**
	 * Builds a reward straight from notification extras without touching stored state; null extras
	 * give null.
	 */
	public static PushRewardData rewardFromBundle(Bundle extras) {
		if(extras == null) {
			return null;
		}
		
		return new PushRewardData(bundleToMap(extras));
	}
}
