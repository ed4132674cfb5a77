// Stand-in for the analytics SDK's missing core: Localytics, which the SDK's files also reach as
// Agent and SdkManager, and the app as r0_2 (with s0_2 for the activity lifecycle). This one object
// is the SDK state the in-tree files read (AppContext/AgentDelegate): app key, customer and install
// ids, sessions, custom dimensions, identifiers, proxy and hosts. Tagged events and profile changes
// wait in memory until flushUploads sends them with AnalyticsUploadTask and ProfileUploader; live-log
// lines go to a LogDatabase and, once LiveLogPairingTask has paired, out with LiveLogUploadTask.
package com.localytics.androidx;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import org.json.JSONObject;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.messaging.CampaignCallbacks;
import app.messaging.CampaignDelegate;
import app.messaging.CampaignEvents;

public class Localytics implements AgentDelegate
{
    static final String ANALYTICS_HOST = "upload.analytics.example";
    static final String LIVE_LOGGING_HOST = "live.analytics.example";
    static final String PROFILES_HOST = "profile.analytics.example";

    private static Localytics instance;

    public static synchronized Localytics getInstance()
    {
        if (instance == null) {
            instance = new Localytics();
        }
        return instance;
    }

    // The app's calls (app/analytics/LocalyticsAnalytics) -------------------------------------

    /** Registers the app's session and event listener. */
    public static void m(CampaignCallbacks callbacks) { getInstance().callbacks = callbacks; }

    /** Sets the app key the SDK uploads under. */
    public static void n(String appKey) { getInstance().appKey = appKey; }

    /** Sets the customer id. */
    public static void r(String customerId) { getInstance().setCustomerId(customerId); }

    public static void tagEvent(String name, Map<String, String> attributes) { tagEvent(name, attributes, 0); }

    public static void tagEvent(String name, Map<String, String> attributes, long customerValueIncrease)
    {
        getInstance().recordEventWithAttributes(name, attributes, customerValueIncrease, null);
    }

    /** The app's in-app, push and places hooks, consulted through CampaignProxy. */
    public static void setCampaignEvents(CampaignEvents events) { CampaignProxy.getInstance().setPrimaryDelegate(events); }

    /** The app's campaign display and action hooks, consulted through CampaignProxy. */
    public static void setCampaignDelegate(CampaignDelegate delegate) { CampaignProxy.getInstance().setSecondaryDelegate(delegate); }

    // State --------------------------------------------------------------------------------------

    private Context context;
    private String appKey, customerId, installId;
    private boolean optedOut, analyticsEnabled = true, uploadEnabled = true,
            pushEnabled = true, inForeground, httpsEnabled = true;
    private String analyticsHost = ANALYTICS_HOST, liveLoggingHost = LIVE_LOGGING_HOST, profilesHost = PROFILES_HOST;
    private Proxy proxy;
    private int sessionCount;
    private long lastSessionTime;
    private final Map<Integer, String> dimensions = new HashMap<>();
    private final Map<String, String> identifiers = new HashMap<>();
    private final Map<String, Object> profileAttributes = new HashMap<>();
    private final List<CircularRegion> geofenceRegions = new ArrayList<>();
    private final TreeMap<Integer, Object> pendingEvents = new TreeMap<>();
    private final TreeMap<Integer, Object> pendingProfiles = new TreeMap<>();
    private int nextRowId = 1;
    private CampaignCallbacks callbacks;
    private volatile LogDatabase liveLogs;
    private volatile String liveSessionId;
    private final ExecutorService uploads = Executors.newSingleThreadExecutor();

    final Reporter reporter = new Reporter() {
        @Override public void log(int level, String message, boolean logException) { Log.println(level, getName(), message); }
        @Override public String getName() { return "Localytics"; }
    };

    private final ActionResolver.ActionListener campaignHandler = new ActionResolver.ActionListener() {
        @Override public void logAction(String actionUrl) {
            LocalyticsLogger.getInstance().log(BaseLogger.LogLevel.INFO, "Campaign action: " + actionUrl);
        }
    };

    // Settings the app or a test sets -----------------------------------------------------------

    void integrate(Application application) { context = application; }

    /** Points every upload (analytics, live logging, profiles) at one host[:port]. */
    void setUploadHost(String host) { analyticsHost = liveLoggingHost = profilesHost = host; }

    void setHttpsEnabled(boolean enabled) { httpsEnabled = enabled; }

    void setProxy(Proxy proxy) { this.proxy = proxy; }

    synchronized void setCustomerId(String id)
    {
        customerId = id;
        identifiers.put("customer_id", id);
        AnalyticsLiveLogger.getInstance(this).setCustomerIdentifiers(new HashMap<>(identifiers), id);
    }

    synchronized void setIdentifier(String key, String value) { identifiers.put(key, value); }

    synchronized void setCustomDimension(int index, String value)
    {
        dimensions.put(index, value);
        AnalyticsLiveLogger.getInstance(this).setCustomDimensions(new HashMap<>(dimensions));
    }

    // Agent / SdkManager -------------------------------------------------------------------------

    boolean isHttpsEnabled() { return httpsEnabled; }
    String getBaseUrl() { return analyticsHost; }
    String getDomain() { return liveLoggingHost; }
    String getProfilesHost() { return profilesHost; }
    long getMinDwellTime() { return 0; }
    long getMaxDwellTime() { return Long.MAX_VALUE; }
    boolean isLookupDisabled() { return optedOut; }

    // AppContext ---------------------------------------------------------------------------------

    @Override public String getAppKey() { return appKey; }
    @Override public Calendar getCalendar() { return Calendar.getInstance(); }
    @Override public Context getContext() { return context; }
    @Override public boolean isInitialized() { return context != null; }
    @Override public boolean isPushEnabled() { return pushEnabled; }
    @Override public boolean isAnalyticsEnabled() { return analyticsEnabled; }
    @Override public boolean isInForeground() { return inForeground; }
    @Override public boolean isOptedOut() { return optedOut; }
    @Override public synchronized boolean isUploadPending() { return !pendingEvents.isEmpty() || !pendingProfiles.isEmpty(); }
    @Override public boolean isFirstSession() { return sessionCount == 1; }
    @Override public void setAnalyticsEnabled(boolean enabled) { analyticsEnabled = enabled; }
    /**
     * This stub ignores the flag, so no places monitoring ever starts, unlike the real SDK, where
     * turning location on begins monitoring geofences.
     */
    @Override public void setLocationEnabled(boolean enabled) { }
    @Override public void setOptedOut(boolean optedOut) { this.optedOut = optedOut; }
    @Override public void setUploadEnabled(boolean enabled) { uploadEnabled = enabled; }
    @Override public long getLastSessionTime() { return lastSessionTime; }
    @Override public String getCustomerId() { return customerId; }
    @Override public synchronized Map<String, String> getProfile() { return new HashMap<>(identifiers); }
    @Override public synchronized Map<Integer, String> getDimensions() { return new HashMap<>(dimensions); }
    @Override public Proxy getProxy() { return proxy; }
    @Override public List<CircularRegion> getGeofenceRegions() { return geofenceRegions; }
    @Override public ActionResolver.ActionListener getCampaignHandler() { return campaignHandler; }
    /**
     * This stub always returns null, whereas the real SDK returns the device's push registration
     * token once it has registered for push.
     */
    @Override public String getPushRegistrationId() { return null; }
    @Override public long getCurrentTimeMillis() { return System.currentTimeMillis(); }

    @Override
    public synchronized String getInstallId()
    {
        if (installId == null) {
            // The id is a new random UUID kept only in memory, so every process start gets a
            // different one, unlike the real SDK, which keeps one install id across launches.
            installId = UUID.randomUUID().toString();
        }
        return installId;
    }

    @Override
    public Bitmap getIconBitmap()
    {
        final Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        return icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null;
    }

    @Override
    public synchronized void setProfileAttributes(Map<String, Object> attributes)
    {
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            changeProfile(ProfileAttributes.ProfileOperation.ASSIGN, entry.getKey(), entry.getValue(), ActionResolver.LogLevel.APPLICATION.getValue());
        }
    }

    /** Applies one profile change, queues it for ProfileUploader and live-logs it. */
    synchronized void changeProfile(ProfileAttributes.ProfileOperation operation, String name, Object value, String scope)
    {
        switch (operation) {
            case DELETE: profileAttributes.remove(name); break;
            case INCREMENT: profileAttributes.put(name, ((Number) value).longValue() + (profileAttributes.get(name) instanceof Number ? ((Number) profileAttributes.get(name)).longValue() : 0)); break;
            default: profileAttributes.put(name, value);
        }
        final Map<String, Object> change = new HashMap<>();
        change.put("op", operation.getAction());
        change.put("attr", name);
        change.put("value", value);
        pendingProfiles.put(nextRowId++, new Object[]{customerId, scope, new JSONObject(change).toString()});
        ProfileLiveLogger.getInstance(this).logProfileChange(operation, name, value, scope, "app");
    }

    @Override
    public synchronized void recordEventWithAttributes(String eventName, Map<String, String> attributes, long value, String source)
    {
        if (optedOut || !analyticsEnabled) {
            return;
        }
        final Map<String, Object> row = new HashMap<>();
        row.put("event", eventName);
        row.put("attributes", attributes == null ? null : new JSONObject(attributes));
        row.put("value", value);
        row.put("customer_id", customerId);
        row.put("time", getCurrentTimeMillis());
        pendingEvents.put(nextRowId++, new JSONObject(row).toString());
        AnalyticsLiveLogger.getInstance(this).logTaggedEvent(eventName, attributes, value, source == null ? "api" : source);
        if (callbacks != null) {
            callbacks.onEventTagged(eventName, attributes, value);
        }
    }

    @Override
    public synchronized void startSession()
    {
        if (inForeground) {
            return;
        }
        inForeground = true;
        sessionCount++;
        lastSessionTime = getCurrentTimeMillis();
        AnalyticsLiveLogger.getInstance(this).logSessionOpened(isFirstSession(), false, false);
        if (callbacks != null) {
            callbacks.onCampaignShown(isFirstSession(), false, false);
        }
    }

    @Override
    public synchronized void endSession()
    {
        if (!inForeground) {
            return;
        }
        inForeground = false;
        AnalyticsLiveLogger.getInstance(this).logSessionClose(false, isFirstSession(), false, null);
        if (callbacks != null) {
            callbacks.onCampaignDismissed(isFirstSession(), false, false);
        }
    }

    /** Tags the opening of a push notification with the SDK's keys found in the intent's extras. */
    void handlePushOpened(Intent intent)
    {
        final Bundle extras = intent.getExtras();
        final Map<String, String> attributes = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (LibraryConstants.RESERVED_KEYS.contains(key) && extras.getString(key) != null) {
                    attributes.put(key, extras.getString(key));
                }
            }
        }
        recordEventWithAttributes("Localytics Push Opened", attributes, 0, "push");
    }

    @Override
    public void flushUploads()
    {
        if (uploadEnabled && !optedOut) {
            uploads.submit(this::uploadPending);
        }
    }

    private void uploadPending()
    {
        final TreeMap<Integer, Object> events, profiles;
        synchronized (this) {
            events = new TreeMap<>(pendingEvents);
            profiles = new TreeMap<>(pendingProfiles);
        }
        final LocalyticsLogger logger = LocalyticsLogger.getInstance();
        if (!events.isEmpty()) {
            final int last = new AnalyticsUploadTask(events, appKey, this, reporter, logger).upload();
            synchronized (this) {
                pendingEvents.headMap(last, true).clear();
            }
        }
        if (!profiles.isEmpty()) {
            final int last = new ProfileUploader(profiles, appKey, this, reporter, logger).upload();
            synchronized (this) {
                pendingProfiles.headMap(last, true).clear();
            }
        }
        if (liveSessionId != null) {
            uploadLiveLogs();
        }
    }

    // Live logging ---------------------------------------------------------------------------------

    /**
     * Opens the live-log store and pairs with the live-logging backend: a known session id is
     * polled, else a new session is asked for.
     */
    void enableLiveLogging(String sessionId)
    {
        final LocalyticsLogger logger = LocalyticsLogger.getInstance();
        liveLogs = new LogDatabase(this, "com.localytics.androidx.live_logs", logger);
        final Map<String, Object> pairingData = new HashMap<>();
        pairingData.put("install_id", getInstallId());
        pairingData.put("app_key", appKey);
        pairingData.put("customer_id", customerId);
        new LiveLogPairingTask(this, reporter, logger, new Callback2<LiveLogPairingTask.PairingResult>() {
            @Override
            public void onResult(LiveLogPairingTask.PairingResult result) {
                if (result.isSuccess() && !result.isRetryable()) {
                    liveSessionId = result.getSessionId();
                    uploads.submit(Localytics.this::uploadLiveLogs);
                }
            }
        }).launch(sessionId == null, sessionId, new JSONObject(pairingData));
    }

    @Override
    public void addLiveLog(String log)
    {
        final LogDatabase db = liveLogs;
        if (db != null && db.hasRoom()) {
            final ContentValues values = new ContentValues();
            values.put("log", log);
            db.database.insert("live_monitor_logs", null, values);
        }
    }

    /** Sends the stored live-log lines as one JSON array and drops those the backend took. */
    private void uploadLiveLogs()
    {
        final LogDatabase db = liveLogs;
        final StringBuilder logs = new StringBuilder("[");
        int lastId = 0;
        try (Cursor cursor = db.database.query("live_monitor_logs", new String[]{"_id", "log"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                logs.append(lastId == 0 ? "" : ",").append(cursor.getString(1));
                lastId = cursor.getInt(0);
            }
        }
        if (lastId == 0) {
            return;
        }
        final int sent = new LiveLogUploadTask(this, liveSessionId, Pair.create(lastId, logs.append(']').toString()), reporter,
                LocalyticsLogger.getInstance(), new Callback2<LiveLogUploadTask.UploadResult>() {
                    @Override public void onResult(LiveLogUploadTask.UploadResult result) { }
                }).upload();
        db.database.delete("live_monitor_logs", "_id <= ?", new String[]{Integer.toString(sent)});
    }

    // Members of AppContext this app never calls, whose meaning the SDK's callers don't show ------

    @Override public void setCustomDimensions(String dimensionName, Map<String, String> attributes) { throw unused(); }
    @Override public void scheduleAsyncEvent(String eventName, long[] attrKeys, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleEvent(String eventName, long time, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleEventBatch(String eventName, long[] attrKeys, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleEventIds(String eventName, long[] attrKeys, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleGrouped(String eventName, String[] attrKeys, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleKeyValue(String attributes, String profileName, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleLookup(String variableName, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleMessage(String eventName, String[] attrKeys, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleTagged(String eventName, String[] attrKeys, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleTimedEvent(String eventName, long timestamp, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public void scheduleTimedLookup(String variableName, long timestamp, ActionResolver.LogLevel logLevel) { throw unused(); }
    @Override public boolean isRegistered() { throw unused(); }
    @Override public boolean isDebugLogging() { throw unused(); }
    @Override public void setDebugMode(boolean debugMode) { throw unused(); }
    @Override public void addCustomerId(String id) { throw unused(); }
    @Override public void removeCustomerId(String id) { throw unused(); }
    @Override public void addTag(String tag) { throw unused(); }
    @Override public void removeTag(String tag) { throw unused(); }
    @Override public void setUserId(String userId) { throw unused(); }
    @Override public String getUserId() { throw unused(); }
    @Override public void setInstallId(String installId) { throw unused(); }
    @Override public void setLogLevelAndTag(int logLevel, String logTag) { throw unused(); }
    @Override public int getSessionCount() { throw unused(); }
    @Override public Future<String> fetchPushTokenAsync() { throw unused(); }
    @Override public Future<Boolean> fetchInstallIdAsync() { throw unused(); }
    @Override public Future<Map<String, Object>> loadProfileAttributesAsync() { throw unused(); }

    private static UnsupportedOperationException unused()
    {
        return new UnsupportedOperationException("not part of this stand-in: nothing in the app calls it");
    }
}
