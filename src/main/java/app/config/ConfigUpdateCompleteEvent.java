/*
 * Event carrying a string id and any payload, named by a string resource.
 */
package app.config;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class ConfigUpdateCompleteEvent extends Event<String, Object> {

    public ConfigUpdateCompleteEvent(String id, Object data) { super(id, data); }

    @Override
    public int getNameResId() { return R.string.event_config_udpate_complete; }
}
