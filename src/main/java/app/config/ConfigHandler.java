/*
 * Keeps RemoteConfig filled from a saved copy, a bundled asset and periodic downloads. At startup
 * the two load methods each pick the saved file or the asset and apply it. Asset copies are saved,
 * and ConfigStore state is saved once both parts have been saved. A download arrives through
 * onSuccess, which on a worker thread splits the JSON into a small part (analytics networks and
 * flight) and a main part, applies and saves both, then posts ConfigDownloadCompleteEvent.
 * scheduleUpdate repeats downloads on the main thread.
 */
package app.config;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.support.ConfigStore;
import app.support.JsonLoader;
import app.support.SaveFileHelper;
import app.support.SystemInfo;
import app.util.ExternalStorage;
import app.util.Logger;
import app.util.WorkerThread;

import eventbus.EventBus;

import org.json.JSONObject;

public class ConfigHandler implements ConfigListener {

    private Context context;
    private final RemoteConfig config;
    private final ConfigDownloader downloader;
    private WorkerThread workerThread = new WorkerThread("ConfigHandler");
    private ConfigStore configStore;
    /**
     * applyIfReady needs both flags true. Each flag holds the result of the last save of its part.
     */
    private boolean smallConfigSaved = false;
    private boolean celebrityConfigSaved = false;
    private long updateIntervalMillis;

    public ConfigHandler(Context context){
        this.context = context;
        config = new RemoteConfig();
        downloader = new ConfigDownloader(this);
        configStore = new ConfigStore(context);
    }

    private boolean saveConfig(JSONObject config, String fileName){

        if (config == null){
            return false;
        }

        // Stored under the given name prefixed with "config". Debug builds also write a copy to
        // public storage and log it.
        boolean result = SaveFileHelper.saveData(context, "config" + fileName, config.toString(), null, true);
        if(SystemInfo.isDebugBuild(context)) {
            ExternalStorage.writeFile(context, config.toString().getBytes(), Environment.DIRECTORY_MUSIC, ExternalStorage.StorageType.Public, fileName);
            Logger.debug("ConfigHandler", "============CONFIG SAVED============");
            Logger.debug("ConfigHandler", config.toString());
        }

        return result;

    }

    /**
     * Returns null when no saved file exists. Otherwise the saved JSON is turned back into a
     * string and parsed again through JsonLoader.
     */
    private JSONObject loadConfig(String fileName){

        JSONObject jsonObject = SaveFileHelper.loadJson(context, "config" + fileName);
        if (jsonObject == null){
            return null;
        }
        byte[] data = jsonObject.toString().getBytes();
        if (data.length == 0){
            return null;
        }
        String jsonString = new String(data);
        jsonObject = JsonLoader.parse(jsonString);

        return jsonObject;

    }

    /**
     * Both parts are derived from the unmodified download before either is applied. ConfigStore
     * state is saved here even when a file save returned false, unlike in applyIfReady.
     */
    private void applyConfig(JSONObject jsonObject) {

        JSONObject smallConfig = config.extractAnalytics(jsonObject);
        JSONObject largeConfig = config.stripAnalyticsAndFlight(jsonObject);

        config.updateSmallConfig(smallConfig);
        config.updateMainConfig(largeConfig);

        smallConfigSaved = saveConfig(smallConfig, "smallCelebrityGuessAndroidConfig.json");
        celebrityConfigSaved = saveConfig(largeConfig, "celebrityGuessAndroidConfig.json");
        config.saveLastUpdateTime();
        configStore.saveState();

    }

    @Override
    public void onSuccess(final JSONObject jsonObject) {

        // A null download is logged and dropped.
        if (jsonObject == null){
            Logger.debug("ConfigHandler", "onComplete jsonObject null");
            return;
        }

        // Parsing, file writes and the event all run on the worker thread. The event is posted
        // after applyConfig, so receivers read the new values.
        workerThread.post(new Runnable() {
            @Override
            public void run() {
                final ConfigDownloadCompleteEvent event = new ConfigDownloadCompleteEvent(null, jsonObject);
                applyConfig(jsonObject);
                EventBus.post(event);
            }
        });
    }

    @Override
    public void onFailure(Throwable throwable) {

    }

    /**
     * If ConfigStore asks for the bundled config, or no saved copy exists, the asset is used and
     * then saved. A saved copy is applied without being rewritten, so its flag is not set and
     * applyIfReady is not reached.
     */
    public void loadCelebrityConfig(){

        //check if using binary
        boolean shouldSaveConfig = true;
        JSONObject jsonObject;
        if (configStore.shouldUseBundledConfig()){

            jsonObject = loadBinaryConfig("json/celebrityGuessAndroidConfig.json");

        }
        else {

            jsonObject = loadConfig("celebrityGuessAndroidConfig.json");
            if (jsonObject == null) {
                jsonObject = loadBinaryConfig("json/celebrityGuessAndroidConfig.json");
            }
            else {
                shouldSaveConfig = false;
            }

        }

        config.updateMainConfig(jsonObject);

        if (shouldSaveConfig) {
            celebrityConfigSaved = saveConfig(jsonObject, "celebrityGuessAndroidConfig.json");
            applyIfReady();
        }

    }

    /**
     * Same flow as loadCelebrityConfig, for the small part.
     */
    public void loadSmallCelebrityConfig(){

        boolean shouldSaveConfig = true;
        JSONObject jsonObject;
        if (configStore.shouldUseBundledConfig()){

            jsonObject = loadBinaryConfig("json/smallCelebrityGuessAndroidConfig.json");

        }
        else {

            jsonObject = loadConfig("smallCelebrityGuessAndroidConfig.json");
            if (jsonObject == null) {
                jsonObject = loadBinaryConfig("json/smallCelebrityGuessAndroidConfig.json");
            }
            else {
                shouldSaveConfig = false;
            }

        }

        config.updateSmallConfig(jsonObject);

        if (shouldSaveConfig) {
            smallConfigSaved = saveConfig(jsonObject, "smallCelebrityGuessAndroidConfig.json");
            applyIfReady();
        }

    }

    public synchronized void  downloadConfig() {
        downloader.download();
    }

    /**
     * The interval is in minutes. It is the config's updateConfigInterval, or 1800 if that key is
     * missing or gameConfig is not parsed yet; 1800 gives 108,000,000 ms. Each call starts its own
     * repeating chain, because the posted task calls scheduleUpdate again before downloading.
     */
    public void scheduleUpdate() {
        int interval = 1800;
        try {
            interval = config.gameConfig.getInt("updateConfigInterval");
        } catch (Exception e) {
            Logger.error("ConfigHandler", "updateMainConfig interval error", e);
        }
        updateIntervalMillis = interval * 60 * 1000;
        // Runs on the main thread, whichever thread schedules it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleUpdate();
                downloadConfig();
            }
        }, updateIntervalMillis);
    }

    /**
     * Example at startup: if the main part came from the asset and was saved but the small part
     * came from a saved file, smallConfigSaved stays false and no state is saved here.
     */
    public void applyIfReady() {

        if (celebrityConfigSaved && smallConfigSaved) {
            configStore.saveState();
        }

    }

    /**
     * Reads the asset bundled with the app, never a saved file.
     */
    private JSONObject loadBinaryConfig(String bundleName){

        return JsonLoader.load(context, bundleName, JsonLoader.LoadSource.GET_FROM_BINARY);

    }

    public RemoteConfig getConfig() {
        return config;
    }
}
