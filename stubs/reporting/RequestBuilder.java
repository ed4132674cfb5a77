package reporting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the viewability SDK's state-report builder, used by app.tasks' report tasks.
 */
public final class RequestBuilder {
    private RequestBuilder() {
    }

    /** The report of a view state: the state with its timestamp. */
    public static JSONObject build(JSONObject state, double timestamp) {
        try {
            return new JSONObject().put("timestamp", timestamp).put("state", state);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether two states are equal; null equals only null. */
    public static boolean isSameState(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }
}
