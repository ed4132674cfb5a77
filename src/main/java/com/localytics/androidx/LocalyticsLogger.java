package com.localytics.androidx;

import androidx.annotation.Nullable;

/**
 * Logger class for use within the library.
 */
public class LocalyticsLogger extends BaseLogger
{
  protected LocalyticsLogger(AgentDelegate analytics, boolean initialized)
  {
    super(analytics, initialized);
  }

  static boolean liveLoggingEnabled; // local logging. Flag for allowing log statements to be sent to logcat
  static boolean initialized; // live log streaming flag

  static void enableLiveLogging(@Nullable String sessionId)
  {
    boolean analyticsEnabled = Agent.getInstance().isAnalyticsEnabled();
    // Runs once; later calls do nothing until resetLoggingState clears initialized. Logcat output
    // stays on after that reset.
    if (analyticsEnabled && !initialized)
    {
      liveLoggingEnabled = true;
      initialized = true;
      Localytics.getInstance().enableLiveLogging(sessionId);
    }
  }

  private static LocalyticsLogger instance;

  static LocalyticsLogger getInstance()
  {
    if (instance == null)
    {
      instance = new LocalyticsLogger(Localytics.getInstance(), true);
    }
    return instance;
  }

  // Resets the live log streaming state
  static void resetLoggingState()
  {
    initialized = false;
  }
}
