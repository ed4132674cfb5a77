/*
 * Declares what the SDK's shared context offers. It covers reads of the app key, calendar, Android
 * context and state flags, and session start and end. It also covers identity, tag, profile and
 * dimension setters, event scheduling calls that carry an ActionResolver.LogLevel, and async
 * fetches that return Futures. Only the contract is declared here: callers hold an AppContext, and
 * all behavior comes from the class that implements it.
 */
package com.localytics.androidx;

import android.content.Context;
import android.graphics.Bitmap;

import java.net.Proxy;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

interface AppContext {
    String getAppKey();
    Calendar getCalendar();
    Context getContext();

    boolean isInitialized();
    boolean isRegistered();
    boolean isPushEnabled();
    boolean isDebugLogging();
    boolean isAnalyticsEnabled();
    boolean isInForeground();
    boolean isOptedOut();
    boolean isUploadPending();
    boolean isFirstSession();

    void setAnalyticsEnabled(boolean analyticsEnabled);
    void endSession();
    void startSession();
    void setCustomDimensions(String dimensionName, Map<String, String> attributes);
    void setDebugMode(boolean debugMode);
    void flushUploads();
    void setLocationEnabled(boolean isEnabled);
    void setOptedOut(boolean optedOut);
    void addCustomerId(String customerId);
    void addTag(String tag);
    void removeCustomerId(String customerId);
    void removeTag(String tag);
    void setUserId(String userId);
    void setProfileAttributes(Map<String, Object> attrs);
    void setUploadEnabled(boolean uploadEnabled);
    void recordEventWithAttributes(String eventName, Map<String, String> attributes, long longValue, String attrKey);
    /**
     * Each schedule method takes a log level for its event; the extra data is passed as a long
     * array, a string array, a single long time, or plain strings, depending on the method.
     */
    void scheduleAsyncEvent(String eventName, long[] attrKeys, ActionResolver.LogLevel logLevel);
    void scheduleEvent(String eventName, long time, ActionResolver.LogLevel logLevel);
    void scheduleEventBatch(final String eventName, final long[] attrKeys, final ActionResolver.LogLevel logLevel);
    void scheduleEventIds(String eventName, long[] attrKeys, ActionResolver.LogLevel logLevel);
    void scheduleGrouped(String eventName, String[] attrKeys, ActionResolver.LogLevel logLevel);
    void scheduleKeyValue(String attributes, String profileName, ActionResolver.LogLevel logLevel);
    void scheduleLookup(String variableName, ActionResolver.LogLevel logLevel);
    void scheduleMessage(String eventName, String[] attrKeys, ActionResolver.LogLevel logLevel);
    void scheduleTagged(String eventName, String[] attrKeys, ActionResolver.LogLevel logLevel);
    void scheduleTimedEvent(String eventName, long timestamp, ActionResolver.LogLevel logLevel);
    void scheduleTimedLookup(String variableName, long timestamp, ActionResolver.LogLevel logLevel);

    void setInstallId(String installId);
    /**
     * The level here is a plain int, unlike the LogLevel enum values the scheduling methods take.
     */
    void setLogLevelAndTag(int logLevel, String logTag);

    int getSessionCount();
    long getLastSessionTime();

    Bitmap getIconBitmap();
    String getCustomerId();
    String getInstallId();
    String getUserId();
    Map<String, String> getProfile();
    Map<Integer, String> getDimensions();
    Proxy getProxy();
    List<CircularRegion> getGeofenceRegions();

    ActionResolver.ActionListener getCampaignHandler();
    /**
     * The Future-returning methods let callers start the work and read the result later;
     * Future.get blocks until the value is ready and throws ExecutionException if the work threw.
     */
    Future<String> fetchPushTokenAsync();
    String getPushRegistrationId();

    /**
     * Stores one live-log line (JSON text) for upload to the live-logging backend.
     */
    void addLiveLog(String log);
    Future<Boolean> fetchInstallIdAsync();
    Future<Map<String, Object>> loadProfileAttributesAsync();
}
