package com.localytics.androidx;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of LocalyticsLogger and of the live loggers: the logging body LocalyticsLogger had, moved up
 * so that BaseLogger.LogLevel and LocalyticsLogger.LogLevel are one enum.
 */
abstract class BaseLogger
{
  BaseLogger(AppContext analytics, boolean initialized)
  {
    this.enabled = initialized;
    this.analytics = analytics;
  }

  /**
   * Json format:
   * {
   * {@code
   * "type":"raw",
   * "level": log level,
   * "text": log message,
   * "exception": exception string (or blank if not present),
   * }
   * }
   * <p>
   * Marker type is used to discern between different types of log messages that can be sent. Here, 'raw' maps to
   * the desired functionality of this log message.
   *
   * @return the statement from the provided arguments
   */
  private String formatLogEntry(@NonNull LogLevel level, @Nullable String logMessage, @Nullable Throwable t)
  {
    try
    {
      JSONObject entry = new JSONObject();
      entry.put("type", "raw");
      entry.put("level", level.toString());
      entry.put("text", logMessage);
      // An empty string, not null, marks a missing throwable, so the key is always present.
      entry.put("exception", t == null ? "" : t.toString());
      return entry.toString();
    }
    catch (JSONException je)
    {
      // Logs straight to logcat instead of going through logInternal, so a formatting failure
      // never re-enters sendLog.
      LogLevel.ERROR.logToAndroid("Failed to create JSON Object for live logging", je);
      return "Failed to generate live logging entry";
    }
  }

  enum LogLevel
  {
    VERBOSE,
    INFO,
    DEBUG,
    WARN,
    WTF,
    ERROR;

    private void logToAndroid(String message, @Nullable Throwable t)
    {
      // Every level is dropped until enableLiveLogging has set liveLoggingEnabled.
      if (LocalyticsLogger.liveLoggingEnabled)
      {
        switch (this)
        {
          case VERBOSE:
            Log.v("Localytics", message, t);
            break;
          case INFO:
            Log.i("Localytics", message, t);
            break;
          case DEBUG:
            Log.d("Localytics", message, t);
            break;
          case WARN:
            Log.w("Localytics", message, t);
            break;
          case WTF:
            Log.wtf("Localytics", message, t);
            break;
          case ERROR:
            Log.e("Localytics", message, t);
            break;
        }
      }
    }
  }

  final AppContext analytics;

  private boolean enabled;

  void sendLog(String log)
  {
    // Both the shared static flag and this instance's flag must be set before anything is
    // forwarded.
    if (LocalyticsLogger.initialized && enabled)
    {
      analytics.addLiveLog(log);
    }
  }

  void logInternal(LogLevel level, String message, Throwable throwable)
  {
    // Logcat output does not depend on initialized; only forwarding is gated.
    level.logToAndroid(message, throwable);
    sendLog(formatLogEntry(level, message, throwable));
  }

  void log(LogLevel level, String message)
  {
    logInternal(level, message, null);

  }

  void log(LogLevel level, String message, Throwable throwable)
  {
    logInternal(level, message, throwable);
  }

  void logException(LogLevel level, String message, Throwable throwable)
  {
    logInternal(level, message, throwable);
  }
}
