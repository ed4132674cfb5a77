package session;

import org.json.JSONObject;

/**
 * The server's session for this device, as it answered.
 */
public final class Session {
    public final JSONObject data;

    public Session(JSONObject data) {
        this.data = data;
    }
}
