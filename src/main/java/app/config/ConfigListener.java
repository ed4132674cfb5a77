package app.config;

import org.json.JSONObject;

/**
 * Receives a downloaded config or the error that stopped the download.
 */
public interface ConfigListener {
    void onSuccess(JSONObject config);
    void onFailure(Throwable throwable);
}
