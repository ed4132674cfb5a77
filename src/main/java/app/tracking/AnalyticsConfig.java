package app.tracking;

import org.json.JSONObject;

/**
 * One AnalyticsNetworks row of the config: whether the network is enabled and active, and its key.
 */
public class AnalyticsConfig
{
    public boolean enabled;
    public boolean active;
    public String apiKey;

    public AnalyticsConfig(JSONObject row)
    {
        enabled = row.optInt("enabled") == 1;
        active = row.optInt("active") == 1;
        apiKey = row.optString("apiKey");
    }
}
