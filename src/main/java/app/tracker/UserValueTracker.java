/*
 * Keeps a running record of a player's spending on in-app purchases and of video-ad value, and
 * persists it through a save manager as JSON. The constructor makes itself the static instance,
 * creates empty concurrent collections, then hands itself to the save manager as the model and
 * loads. recordPurchase updates the totals, the per-day map and the product set, then saves at
 * once. fromJson and toJson map the fields to and from one JSON object whose key names they share.
 */
package app.tracker;

import android.content.Context;

import app.game.SaveManager;
import app.util.Logger;
import app.json.JsonSerializable;
import app.store.StoreItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserValueTracker implements JsonSerializable

{

    /**
     * Month and day are not zero padded, so day five of month three gives a key ending in "-3-5";
     * every purchase on one day must produce the same key to add into one entry.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("y-M-d");
    private SaveManager store;

    /**
     * Sum of purchase amounts per day key, built by recordPurchase and replaced wholesale by
     * fromJson.
     */
    private ConcurrentHashMap<String, Double> inAppPurchaseRecord;
    private double lifetimeValueFromIAP;
    private double lastInAppPurchaseAmount;
    /**
     * Epoch milliseconds of the latest purchase, or null until one is recorded or loaded; in JSON
     * it lives under lastInAppPurchaseDateKey.
     */
    private Long lastInAppPurchaseTime;
    private ConcurrentHashMap<String, Double> watchedVideoAdRecord;
    private double lifetimeValueFromVideoAds;

    /**
     * Distinct product ids kept in natural order, so every element added must be comparable with
     * the others.
     */
    private ConcurrentSkipListSet purchasedProducts;
    private int inAppPurchaseCounter;

    private int watchedVideoAdCounter;
    private Long lastWatchVideoAdDate;
    private Context context;

    /**
     * Set by each constructor call, so getInstance returns the most recently built tracker, or
     * null before any.
     */
    private static UserValueTracker instance;


    public UserValueTracker(Context context) {
        super();

        instance = this;

        this.context = context;

        inAppPurchaseRecord = new ConcurrentHashMap<>();
        watchedVideoAdRecord = new ConcurrentHashMap<>();
        purchasedProducts = new ConcurrentSkipListSet<>();

        // Loading comes after the defaults are created, so any state restored into this model is
        // not replaced by them afterwards.
        store = new SaveManager(this.context, "uservaluetracker.sav", null);
        store.setModel(this);
        store.load();
    }

    /**
     * Takes a plain HashMap, which is why toJson copies each concurrent map before calling it.
     */
    private JSONObject serializeDoubleMap(HashMap<String, Double> map) throws JSONException {
        JSONObject mapObject = new JSONObject();

        for (String mapKey : map.keySet()) {
            mapObject.put(mapKey, map.get(mapKey));
        }

        return mapObject;
    }

    /**
     * A null array gives an empty set; duplicate ids in the array collapse into one element.
     */
    private ConcurrentSkipListSet parseProductSet(JSONArray array) throws JSONException {
        if (array == null) {
            return new ConcurrentSkipListSet();
        }

        ConcurrentSkipListSet list = new ConcurrentSkipListSet();

        for (int i = 0; i < array.length(); i++) {
            list.add(array.get(i));
        }

        return list;
    }

    /**
     * A single value that is not numeric makes the whole map come back empty, after logging,
     * rather than partly filled.
     */
    private ConcurrentHashMap<String, Double> parseDoubleMap(JSONObject mapObj)  {
        ConcurrentHashMap<String, Double> map = new ConcurrentHashMap<>();

        Iterator<String> keys = mapObj.keys();

        try {
            while (keys.hasNext()) {
                String key = keys.next();
                double value = mapObj.getDouble(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            Logger.error("UserValueTracker", "loadData error", e);
            return new ConcurrentHashMap<>();
        }

        return map;
    }

    /**
     * Accepts a stored Long as is, or a string read by the Date(String) constructor; an absent
     * key, an Integer or an unparseable string is logged and gives null.
     */
    private Long parseDate(JSONObject obj, String key) {
        try {
            Object rawDate = obj.get(key);

            if (rawDate instanceof Long) {
                return (Long)rawDate;
            }

            return new Date((String)rawDate).getTime();

        } catch (Exception e) {
            Logger.error("UserValueTracker", "error getDate", e);
        }

        return null;
    }

    private JSONArray toJsonArray(ArrayList<String> arr) {
        return new JSONArray(arr);
    }


    private String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public static UserValueTracker getInstance() {
        return instance;
    }

    /**
     * Two purchases of 0.99 and 4.99 on the same day leave that day's entry at about 5.98, add
     * both to the lifetime total, raise the counter by two and leave 4.99 as the last amount; the
     * file is saved after each.
     */
    public void recordPurchase(Date date, StoreItem item) {
        String dateKey = formatDate(date);

        lifetimeValueFromIAP += item.amount;
        lastInAppPurchaseAmount = item.amount;
        lastInAppPurchaseTime = date.getTime();

        Double dailyAmount = inAppPurchaseRecord.get(dateKey);

        if(dailyAmount == null) {
            dailyAmount = 0.0;
        }

        dailyAmount += item.amount;

        inAppPurchaseRecord.put(dateKey, dailyAmount);
        inAppPurchaseCounter += 1;

        if (!purchasedProducts.contains(item.productId)) {
            purchasedProducts.add(item.productId);
        }

        store.save();
    }

    /**
     * True once any purchase has been recorded or a positive counter loaded.
     */
    public boolean hasPurchased() {
        return inAppPurchaseCounter > 0;
    }

    /**
     * Keys not listed below are ignored, and fields absent from the object keep their current
     * values. A JSONException ends the loop, so keys handled before it stay applied and later ones
     * are skipped.
     */
    @Override
    public void fromJson(JSONObject obj) {
        if (obj == null) {
            return;
        }

        Iterator<String> iterator = obj.keys();

        try {
            while (iterator.hasNext()) {
                String nextKey = iterator.next();
                switch (nextKey) {
                    case "inAppPurchaseRecord":
                        inAppPurchaseRecord = parseDoubleMap(obj.getJSONObject(nextKey));
                        break;
                    case "watchedVideoAdRecord":
                        watchedVideoAdRecord = parseDoubleMap(obj.getJSONObject(nextKey));
                        break;
                    case "lifetimeValueFromVideoAds":
                        lifetimeValueFromVideoAds = obj.getDouble(nextKey);
                        break;
                    case "lastWatchVideoAdDate":
                        lastWatchVideoAdDate = parseDate(obj, nextKey);
                        break;
                    case "lastInAppPurchaseAmount":
                        lastInAppPurchaseAmount = obj.getDouble(nextKey);
                        break;
                    case "lifetimeValueFromIAP":
                        lifetimeValueFromIAP = obj.getDouble(nextKey);
                        break;
                    case "lastInAppPurchaseDateKey":
                        lastInAppPurchaseTime = parseDate(obj, nextKey);
                        break;
                    case "inAppPurchaseCounter":
                        inAppPurchaseCounter = obj.getInt(nextKey);
                        break;
                    case "watchedVideoAdCounter":
                        watchedVideoAdCounter = obj.getInt(nextKey);
                        break;
                    case "purchasedProducts":
                        purchasedProducts = parseProductSet(obj.getJSONArray(nextKey));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.error("UserValueTracker", "error update", e);
        }
    }

    /**
     * Concurrent collections are copied into plain snapshots before writing. A null time field is
     * put as null, which leaves that key out of the object. On a JSONException an empty object is
     * returned.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();

            HashMap<String, Double> iapRecord = new HashMap<>(inAppPurchaseRecord);
            obj.put("inAppPurchaseRecord", serializeDoubleMap(iapRecord));
            obj.put("lifetimeValueFromIAP", lifetimeValueFromIAP);
            obj.put("lastInAppPurchaseAmount", lastInAppPurchaseAmount);
            obj.put("lastInAppPurchaseDateKey", lastInAppPurchaseTime);
            obj.put("purchasedProducts", toJsonArray(new ArrayList<>(purchasedProducts)));
            obj.put("inAppPurchaseCounter", inAppPurchaseCounter);

            HashMap<String, Double> watchedLogRecord = new HashMap<>(watchedVideoAdRecord);
            obj.put("watchedVideoAdRecord", serializeDoubleMap(watchedLogRecord));
            obj.put("watchedVideoAdCounter", watchedVideoAdCounter);

            obj.put("lifetimeValueFromVideoAds", lifetimeValueFromVideoAds);
            obj.put("lastWatchVideoAdDate", lastWatchVideoAdDate);

            return obj;
        } catch (JSONException e) {
            Logger.error("UserValueTracker", "error getJson", e);
        }

        return new JSONObject();
    }
}
