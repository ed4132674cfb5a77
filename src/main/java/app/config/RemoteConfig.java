/*
 * Holds the app's parsed remote configuration as public JSON fields. stripAnalyticsAndFlight and
 * extractAnalytics split a full config into a main part and a small part. updateMainConfig turns
 * the main part's arrays of records into objects keyed by a field of each record.
 * updateSmallConfig does the same for analytics networks and also reads flight. Parse errors are
 * logged, and the keyed fields keep their earlier values. saveLastUpdateTime records a readable
 * time of the last applied download in UserDefaults.
 */
package app.config;

import android.util.Log;

import com.alvolor.sharedlibs.core.UserDefaults;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Parsed remote configuration values
 */
public final class RemoteConfig {
	
	public JSONArray puzzles;
	public JSONObject gameCompleteConfig;
	public JSONArray blurTiming;
	public JSONArray rewardConfig;
	public JSONObject advancedAdProviders;
	public JSONObject basicAdProviders;
	public JSONObject iapProducts;
	public JSONObject gameConfig;
	public JSONObject enabledFeatures;
	public JSONObject analyticsNetworks;
	public String flight;
	
	public RemoteConfig(){
		// flight starts as an empty string and changes only when a small config has a flight key.
		flight = "";
	}

    /**
     * Copies the input through its string form, so removing keys leaves the caller's object
     * intact. Returns null if the copy fails, for instance on null input.
     */
    public JSONObject stripAnalyticsAndFlight(JSONObject jsonObject){

        JSONObject temp = null;

        try {
            temp = new JSONObject(jsonObject.toString());
            temp.remove("AnalyticsNetworks");
            temp.remove("flight");
        }
        catch (Exception e) {}

        return temp;

    }

    /**
     * Collects only AnalyticsNetworks and flight. If AnalyticsNetworks is missing the result is
     * empty, and if only flight is missing it holds the networks alone.
     */
    public JSONObject extractAnalytics(JSONObject jsonObject) {

        JSONObject temp = new JSONObject();

        try {
            temp.put("AnalyticsNetworks", jsonObject.getJSONArray("AnalyticsNetworks"));
            temp.put("flight", jsonObject.getString("flight"));
        }
        catch (Exception e) {

        }

        return temp;
    }

    /**
     * Calendar.HOUR is the 12-hour field, so half past noon is shown as 0:30 PM. Minutes are
     * padded to two digits (5 becomes 05), and the zero-based month is shifted up by one.
     */
    public void saveLastUpdateTime() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR);
        int AM_PM = c.get(Calendar.AM_PM);
        String AM_PM_STRING = AM_PM == Calendar.AM ? "AM" : "PM";
        String minutesStr = ""+c.get(Calendar.MINUTE);
        minutesStr = minutesStr.length() == 1 ? "0" + minutesStr : minutesStr;
        String timeString = (c.get(Calendar.MONTH)+1) +"/" +c.get(Calendar.DAY_OF_MONTH) + " "+hour+":"+minutesStr + " " + AM_PM_STRING;
        UserDefaults.putString("WordBeachConfigLastUpdate", timeString);
        UserDefaults.apply();
    }

    public void updateMainConfig(JSONObject jsonObjectConfig){
	    try {
            // These three are replaced at once. A failure further down leaves them new while the
            // keyed objects below keep their old values.
            puzzles = jsonObjectConfig.getJSONArray("Puzzles");
            blurTiming = jsonObjectConfig.getJSONArray("BlurTiming");
            rewardConfig = jsonObjectConfig.getJSONArray("RewardConfig");

            JSONObject tSolriNoProvidersAdvanced = new JSONObject();
            JSONObject tSolriNoProvidersBasic = new JSONObject();
            JSONObject tGameConfig = new JSONObject();
            JSONObject tEnableFeatures = new JSONObject();
            JSONObject iapProducts = new JSONObject();
            JSONObject gameCompleteConfig = new JSONObject();

            // Each record becomes one entry: {"configKey":"updateConfigInterval","configValue":60}
            // puts updateConfigInterval: 60 into gameConfig. A repeated key keeps the last
            // record's value.
            JSONArray gameConfigArray = jsonObjectConfig.getJSONArray("GameConfig");
            for (int i = 0; i < gameConfigArray.length(); i++) {
                JSONObject object = gameConfigArray.getJSONObject(i);
                convertObject(tGameConfig, object, "configKey", "configValue");
            }

            JSONArray enableFeaturesArray = jsonObjectConfig.getJSONArray("EnableFeatures");
            for (int i = 0; i < enableFeaturesArray.length(); i++) {
                JSONObject object = enableFeaturesArray.getJSONObject(i);
                convertObject(tEnableFeatures, object, "configKey", "configValue");
            }

            JSONArray iapArray = jsonObjectConfig.getJSONArray("IAP");
            for (int i = 0; i < iapArray.length(); i++) {
                JSONObject object = iapArray.getJSONObject(i);
                // Keyed by the record's id, with the whole record as the value.
                convertObject(iapProducts, object, "id");
            }

            JSONArray solriNoProvidersAdvanced = jsonObjectConfig.getJSONArray("SolriNoProvidersAdvanced");
            for (int i = 0; i < solriNoProvidersAdvanced.length(); i++) {
                JSONObject object = solriNoProvidersAdvanced.getJSONObject(i);
                convertObject(tSolriNoProvidersAdvanced, object, "identifier");
            }

            JSONArray solriNoProvidersBasic = jsonObjectConfig.getJSONArray("SolriNoProvidersBasic");
            for (int i = 0; i < solriNoProvidersBasic.length(); i++) {
                JSONObject object = solriNoProvidersBasic.getJSONObject(i);
                convertObject(tSolriNoProvidersBasic, object, "identifier");
            }

            JSONArray gameCompleteArray = jsonObjectConfig.getJSONArray("gameComplete");
            for (int i = 0; i < gameCompleteArray.length(); i++) {
                JSONObject object = gameCompleteArray.getJSONObject(i);
                convertObject(gameCompleteConfig, object, "id");
            }

            // Assigned only after every array has parsed, so a failure above leaves all six fields
            // unchanged.
            basicAdProviders = tSolriNoProvidersBasic;
            advancedAdProviders = tSolriNoProvidersAdvanced;
            gameConfig = tGameConfig;
            enabledFeatures = tEnableFeatures;
            this.gameCompleteConfig = gameCompleteConfig;
            this.iapProducts = iapProducts;
        }
        catch (Exception e) {
            Log.e("Config", "updateMainConfig error", e);
        }

    }

    public void updateSmallConfig(JSONObject jsonObjectConfig) {
	    try {

	        JSONObject tAnalyticsNetworks = new JSONObject();
            JSONArray analyticsNetworksArray = jsonObjectConfig.getJSONArray("AnalyticsNetworks");
            for (int i = 0; i < analyticsNetworksArray.length(); i++) {
                JSONObject object = analyticsNetworksArray.getJSONObject(i);
                convertObject(tAnalyticsNetworks, object, "networkID");
            }

            analyticsNetworks = tAnalyticsNetworks;

            if(jsonObjectConfig.has("flight")){
                flight = jsonObjectConfig.getString("flight");
            }
        }
        catch (JSONException e) {
            Log.e("Config", "updateSmallConfig error", e);
        }
    }

    /**
     * Stores the whole record under the value of its key field. A missing key field throws
     * JSONException to the caller.
     */
    private void convertObject(JSONObject targetObject, JSONObject object, String key) throws JSONException{
        String sharedKey = object.getString(key);
        targetObject.put(sharedKey, object);
    }

    /**
     * Stores only the value field, under the key field's value.
     */
    private void convertObject(JSONObject targetObject, JSONObject object, String key, String value) throws JSONException{
        String sharedKey = object.getString(key);
        Object sharedValue = object.get(value);
        targetObject.put(sharedKey, sharedValue);
    }

}
