package app.game;

import app.config.RemoteConfig;

import org.json.JSONObject;

/**
 * On/off switches from the config's "EnableFeatures" rows. A switch is on for 1 or "true"; a
 * missing one is off.
 */
public class FeatureFlags {
    private static final FeatureFlags instance = new FeatureFlags();

    private JSONObject features = new JSONObject();

    public static FeatureFlags getInstance() {
        return instance;
    }

    public void loadConfig(RemoteConfig config) {
        if (config != null && config.enabledFeatures != null) {
            features = config.enabledFeatures;
        }
    }

    public boolean isEnabled(String name) {
        String value = features.optString(name, "0").trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }
}
