package app.json;

import org.json.JSONObject;

/**
 * A model that SaveManager can store as JSON text.
 */
public interface JsonSerializable
{
    void fromJson(JSONObject json);

    JSONObject toJson();
}
