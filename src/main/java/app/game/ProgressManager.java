/*
 * Keeps the player's saved puzzle progress in memory and in one file through SaveFileHelper, using
 * one static instance. setContext must run before load, save or clear, because each uses the
 * stored Context.
 */
package app.game;

import android.content.Context;

import app.puzzle.SavedProgress;
import app.support.SaveFileHelper;
import org.json.JSONObject;

public class ProgressManager {

	private static final ProgressManager instance = new ProgressManager();
	private Context context;
	private SavedProgress progress;
	private String password;

	private ProgressManager() {
		this.password = "pass";
	}

	/**
	 * Missing, unreadable or malformed data leaves the in-memory progress unchanged and raises no
	 * error.
	 */
	public static void load() {
		String data = SaveFileHelper.loadText(instance.context, "progress.sav", instance.password);
		if (data != null) {
			try {
				JSONObject json = new JSONObject(data);
				instance.progress = new SavedProgress(json);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Drops the in-memory copy first, so hasProgress is false from then on, and then deletes the
	 * file.
	 */
	public static void clear() {
		instance.progress = null;
		instance.context.deleteFile("progress.sav");
	}

	/**
	 * Updates the in-memory copy first, then writes the progress's JSON form to the file.
	 */
	public static void save(SavedProgress progress) {
		instance.progress = progress;
		JSONObject json = progress.toJson();
		SaveFileHelper.saveData(instance.context, "progress.sav", json.toString(), instance.password, true);
	}

	public static SavedProgress getProgress() {
		return instance.progress;
	}

	public static boolean hasProgress() {
		return getProgress() != null;
	}

	public static void setContext(Context context) {
		instance.context = context;
	}
}
