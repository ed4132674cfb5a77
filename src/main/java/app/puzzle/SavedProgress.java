package app.puzzle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The level in play: its id, how pixelated the picture is and the time left on it.
 */
public class SavedProgress {
    public String id;
    public float pixelation;
    public float elapsed;

    public SavedProgress(String id, float pixelation, float elapsed) {
        this.id = id;
        this.pixelation = pixelation;
        this.elapsed = elapsed;
    }

    public SavedProgress(JSONObject json) throws JSONException {
        this(json.getString("id"), (float) json.getDouble("pixelation"), (float) json.getDouble("elapsed"));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("pixelation", pixelation);
            json.put("elapsed", elapsed);
        } catch (JSONException e) {
            // keys are fixed and values are finite numbers
        }
        return json;
    }
}
