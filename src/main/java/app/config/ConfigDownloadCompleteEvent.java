/*
 * Event posted with a downloaded config as its JSONObject payload. Its name comes from a string
 * resource.
 */
package app.config;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

import org.json.JSONObject;

public class ConfigDownloadCompleteEvent extends Event<Object, JSONObject> {

    @Override
    public int getNameResId() {
        return R.string.event_config_download_complete;
    }

    public ConfigDownloadCompleteEvent() { }

    public ConfigDownloadCompleteEvent(Object sender, JSONObject data) { super(sender, data); }
}
