/*
 * Fetches config from the live server environment through ConfigClient and forwards either the
 * parsed JSON or the error to one ConfigListener.
 */
package app.config;

import api.ConfigClient;
import api.ServerEnvironment;

import net.rentarex.ResponseCallback;
import net.rentarex.ValueHolder;

import org.json.JSONObject;

public final class ConfigDownloader {

    public final ConfigListener listener;

    private final ConfigClient client;

    /**
     * Reads listener only when a response arrives, so assigning it after client.callback in the
     * constructor still works.
     */
    private ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {
        @Override
        public void onSuccess(ValueHolder<JSONObject> result) {
            listener.onSuccess(result.value);
        }

        @Override
        public void onError(Throwable e) {
            listener.onFailure(e);
        }
    };

    public ConfigDownloader(ConfigListener listener) {
        client = new ConfigClient(ServerEnvironment.LIVE);
        client.callback = callback;
        this.listener = listener;
    }

    public void download() {
        client.fetch();
    }
}
