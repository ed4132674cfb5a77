/*
 * Builds or updates ad providers from two JSON configuration objects and registers them with an
 * AdManager. Each object maps provider identifiers to settings. The identifier keys are copied
 * into the entries, each side is reduced to a fixed set of typed fields, and basic and advanced
 * entries with the same identifier are merged. For each merged entry, an already registered
 * provider is reused, or else one is created from the class the static registry finds; it then
 * receives the merged data and its daily view limit. Any exception stops the load and is only
 * logged, so providers handled before it stay registered.
 */
package ads.limit;

import com.solrino.providers.SolriNoBaseProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.Logger;
import ads.registry.ProviderRegistry;

public class ProviderLoader {

    /**
     * Must be assigned before loadProviders runs; otherwise the findClass call throws inside the
     * try and loading stops at the first merged entry.
     */
    public static ProviderRegistry<SolriNoBaseProvider> registry;

    public static void loadProviders(AdManager adManager, HashMap data) {
        try {
            // Both top-level keys must be present; if either is missing, nothing is loaded and
            // nothing is logged.
            if (data.get("SolriNoProvidersBasic") == null || data.get("SolriNoProvidersAdvanced") == null) {
                return;
            }
            // The casts require JSONObject values; any other type throws ClassCastException, which
            // the outer catch logs.
            JSONObject basicObj = (JSONObject)data.get("SolriNoProvidersBasic");
            JSONObject advObj = (JSONObject)data.get("SolriNoProvidersAdvanced");
            JSONArray basicArray = new JSONArray();
            JSONArray advArray = new JSONArray();
            if (basicObj != null) {
                Iterator<String> keys = basicObj.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject item = basicObj.getJSONObject(key);
                    // Writes the key into the stored entry itself, changing the caller's
                    // JSONObject, so identifier can be read back from the array below.
                    item.put("identifier", key);
                    basicArray.put(item);
                }
            }
            if (advObj != null) {
                Iterator<String> keys = advObj.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject item = advObj.getJSONObject(key);
                    item.put("identifier", key);
                    advArray.put(item);
                }
            }

            ArrayList<HashMap> finalArray = new ArrayList<HashMap>();
            ArrayList<HashMap> basicArrayMap = new ArrayList<HashMap>();
            ArrayList<HashMap> advArrayMap = new ArrayList<HashMap>();

            // getString, getInt and getDouble throw JSONException when a field is missing or
            // cannot be converted, so one bad entry stops the whole load.
            for (int i = 0; i < basicArray.length(); i++) {
                JSONObject item = basicArray.getJSONObject(i);
                HashMap<String, Object> m = new HashMap<String, Object>();
                m.put("identifier", item.getString("identifier"));
                m.put("priority", item.getInt("priority"));
                m.put("isEnabled", item.getInt("isEnabled"));
                m.put("dailyViewLimit", item.getInt("dailyViewLimit"));
                m.put("eventValue", item.getDouble("eventValue"));
                basicArrayMap.add(m);
            }

            for (int i = 0; i < advArray.length(); i++) {
                JSONObject item = advArray.getJSONObject(i);
                HashMap<String, Object> m = new HashMap<String, Object>();
                m.put("identifier", item.getString("identifier"));
                m.put("name", item.getString("name"));
                m.put("className", item.getString("className"));
                m.put("showAdRefillDelaySeconds", item.getDouble("showAdRefillDelaySeconds"));
                m.put("availabilityDelaySecondsInitial", item.getDouble("availabilityDelaySecondsInitial"));
                m.put("noFillRetryDelaySeconds", item.getInt("noFillRetryDelaySeconds"));
                m.put("lowestSupportedSystemVersion", item.getInt("lowestSupportedSystemVersion"));
                m.put("configurationValue1", item.getString("configurationValue1"));
                m.put("shouldConsumeBeforeRequestingAgain", item.getInt("shouldConsumeBeforeRequestingAgain"));
                m.put("configurationValue2", item.getString("configurationValue2"));
                m.put("countries", item.getString("countries"));
                advArrayMap.add(m);
            }
            // Only identifiers present in both objects produce a merged entry, and the first
            // advanced match wins. Advanced values overwrite basic values with the same key, which
            // here is only identifier, holding the same value. For example, basic {a, b} and
            // advanced {b, c} give one entry, b.
            for (HashMap basicMap : basicArrayMap) {
                String identifier = (String)basicMap.get("identifier");
                for (HashMap advMap : advArrayMap) {
                    String advIdentifier = (String)advMap.get("identifier");
                    if (advIdentifier.equals(identifier)) {
                        HashMap merged = (HashMap)basicMap.clone();
                        merged.putAll(advMap);
                        finalArray.add((HashMap)merged.clone());
                        break;
                    }
                }
            }

            for (HashMap m : finalArray) {
                String identifier = (String)m.get("identifier");
                String providerClassName = (String)m.get("className");
                Class<?> providerClass = registry.findClass(ProviderRegistry.defaultLoader, providerClassName, SolriNoBaseProvider.class);
                // An already registered provider with this identifier is updated in place; a new
                // instance is created only when none exists and the registry found a class.
                SolriNoBaseProvider provider = (SolriNoBaseProvider)adManager.getRegisteredProvider(identifier);
                if (provider == null && providerClass != null) {
                    // Class.newInstance needs an accessible no-argument constructor; a failure
                    // throws and is logged by the outer catch.
                    provider = (SolriNoBaseProvider)providerClass.newInstance();
                }
                if (provider != null) {
                    provider.updateData(m);
                    if (identifier != null) {
                        // The limit is set for every merged entry, reused or new, before
                        // addProvider, which ignores an identifier that is already registered.
                        adManager.limiter.setProviderViewLimit((Integer)m.get("dailyViewLimit"), identifier, provider.kooAdType());
                    }
                    adManager.addProvider(provider);
                }
            }
        }
        catch (Exception e) {
            Logger.log("SolrinoFlights", e.toString());
        }
    }
}
