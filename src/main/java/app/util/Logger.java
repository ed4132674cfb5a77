/*
 * Static logging entry points whose bodies are all empty, so every category, message and throwable
 * passed in is discarded.
 */
package app.util;

public class Logger
{
    public Logger() { }

    public static void verbose(String cat, String line) {}

    public static void info(String cat, String line) {}

    public static void error(String cat, String line, Throwable throwable) {}

    public static void error(String cat, String line) {}

    public static void log(String cat, String line) {}

    public static void debug(String cat, String line) {}

    public static void warning(String cat, String line) {}

    public static void wtf(String cat, String line) {}
}
