package app.game;

import android.content.Context;

import app.json.JsonSerializable;
import app.support.SaveFileHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one model in a file of the app's files directory as JSON text, written atomically and
 * encrypted when a key is given.
 */
public class SaveManager<T extends JsonSerializable> {
    private final Context context;
    private final String fileName;
    private final String key;
    private T model;

    public SaveManager(Context context, String fileName, String key) {
        this.context = context;
        this.fileName = fileName;
        this.key = key;
    }

    public void setModel(T model) {
        this.model = model;
    }

    /**
     * A missing or unreadable file leaves the model as it is.
     */
    public void load() {
        String text = SaveFileHelper.loadText(context, fileName, key);
        if (text == null)
            return;
        try {
            model.fromJson(new JSONObject(text));
        } catch (JSONException e) {
            // not JSON: nothing to load
        }
    }

    public boolean save() {
        return SaveFileHelper.saveData(context, fileName, model.toJson().toString(), key, true);
    }
}
