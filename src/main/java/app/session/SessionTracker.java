/*
 * Keeps per-device session statistics that survive restarts. The constructor loads the previous
 * count, duration and timestamp from a store keyed by a value derived from the device id. It then
 * counts the new session and publishes itself as the shared instance. When the app-will-terminate
 * event arrives, it records the elapsed time, stamps the current time, saves and stops listening.
 * toJson and fromJson define the three saved keys.
 */
package app.session;

import android.content.Context;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.sharedlibs.core.UdidProvider;

import eventbus.EventBus;
import eventbus.EventListener;
import app.event.AppTerminateEvent;
import app.game.SaveManager;
import app.json.JsonSerializable;
import app.stats.TimedCounter;
import app.support.CharRepeater;
import app.support.RateTimer;
import app.util.Logger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker implements JsonSerializable, EventListener<AppTerminateEvent> {
    private static SessionTracker instance;
    private Context context;
    private String sessionKey;
    private TimedCounter stats;
    private RateTimer clock;
    private SaveManager store;

    public SessionTracker(Context context) {
        this.context = context;

        String udid = UdidProvider.getUdid();
        this.sessionKey = CharRepeater.repeatFirstChar(this.context, udid);

        EventBus.register(R.string.event_app_will_terminate, this);

        this.clock = new RateTimer();
        this.stats = new TimedCounter();
        this.store = new SaveManager<>(this.context, "wordbeach_sessions.sav",
            this.sessionKey);
        // The store is given this object as its model, so toJson and fromJson set which fields are
        // saved.
        this.store.setModel(this);
        this.store.load();
        // The increment follows load, so a restored count is raised rather than replaced; for
        // example, 4 saved sessions become 5.
        this.stats.count++;
        // Set last, so getInstance returns null until a tracker is built and afterwards returns
        // the most recently built one.
        instance = this;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }

        // Keys are read in order, so a missing key stops the rest: if currentSessionDuration is
        // absent, the count is updated but the duration and date keep their prior values.
        try {
            this.stats.count = json.getInt("numberOfSessions");
            this.stats.elapsedMillis = json.getLong("currentSessionDuration");
            this.stats.startTime = new Date(json.getLong("lastSessionDateTime"));
        } catch (JSONException exception) {
            Logger.error("SessionTracker", "update", exception);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = null;

        try {
            result = new JSONObject();
            result.put("numberOfSessions", this.stats.count);
            result.put("currentSessionDuration", this.stats.elapsedMillis);
            result.put("lastSessionDateTime", this.stats.startTime.getTime());
        } catch (JSONException exception) {
            Logger.error("SessionTracker", "getJSON", exception);
            result = null;
        }

        return result;
    }


    public void saveSession() {
        this.stats.elapsedMillis = this.clock.getElapsed();
        // The saved date is the moment of saving, not the moment the session began.
        this.stats.startTime = new Date();
        this.store.save();
    }

    @Override
    public void onEvent(AppTerminateEvent event) {
        this.saveSession();

        EventBus.unregister(R.string.event_app_will_terminate, this);
    }

    
    public static SessionTracker getInstance() {
        return instance;
    }
    
    /**
     * Returns the live object, so changes made through it are what the next save writes.
     */
    public TimedCounter getStats() {
        return stats;
    }
}
