package reporting;

import app.errorlog.ErrorLogger;

/**
 * Static shortcuts to the ErrorLogger for code that reports without holding the logger.
 */
public class ErrorReporter
{
    public static void report(String name, String description)
    {
        ErrorLogger.getInstance().logError(name, description);
    }

    public static void logError(String name, String description, Exception ex)
    {
        ErrorLogger.getInstance().logException(name, description, ex);
    }
}
