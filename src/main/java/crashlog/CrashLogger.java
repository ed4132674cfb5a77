/*
 * Turns uncaught exceptions into text crash reports, queues them on disk and posts them to a
 * remote endpoint with limited retries. Constructing the singleton installs a default
 * uncaught-exception handler that builds a report, appends it to the pending list and saves that
 * list before handing the crash to the handler installed earlier. setContext supplies preferences,
 * log IDs and app metadata, and setSerializer enables the disk queue; without a context reports
 * get log ID 0, and without either the queue stays in memory. sendPendingLogs reloads the saved
 * queue and posts each entry, and handle receives each reply, removing the entry on success or
 * scheduling a delayed resend.
 */
package crashlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.errorlog.ErrorLogger;

import app.signing.HashUtils;

import com.alvolor.sharedlibs.core.UserDefaults;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import app.util.Logger;
import app.util.Serializer;

import jalbefen.JalbeFenRequest;

public class CrashLogger implements JalbeFenRequest.StringResponseHandler {
    private final String platform = "Android";
    private static CrashLogger instance;
    private Context context = null;
    private String appName = null;
    private String version = null;
    private String uid = null;
    /**
     * Starts negative so nextLogId returns 0 until setContext loads the stored counter.
     */
    private int logId = -10;
    private Serializer serializer = null;
    /**
     * One budget for the whole instance: retryCount rises with every scheduled resend of any log
     * and is not decremented here.
     */
    private int maxRetries = 5;
    private int retryCount = 0;
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    private String deviceModel = null;
    private SharedPreferences prefs = null;
    /**
     * Each entry holds a report's text under "crashLog"; the same map is sent as the request tag
     * so a reply can find and remove its entry.
     */
    private ArrayList<HashMap<String, String>> pendingLogs = new ArrayList<>();
    private long startTime = 0;
    private String sdkVersion = null;
    /**
     * With crashLimit 1 only the first crash in the process produces a report.
     */
    int crashLimit = 1;
    int crashCount = 0;

    private Handler handler;

    public CrashLogger() {
        // Retries are posted to the main thread, whichever thread makes the first getInstance call.
        handler = new Handler(Looper.getMainLooper());

        pendingLogs = new ArrayList<>();
        startTime = System.currentTimeMillis();

        sdkVersion = Integer.toString(android.os.Build.VERSION.SDK_INT, 10);

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "Foo" with model "Foo X1" stays "Foo X1", while
        // model "X1" becomes "Foo X1".
        if (model.startsWith(manufacturer)) {
            deviceModel = model;
        } else {
            deviceModel = manufacturer + " " + model;
        }

        // Kept so every crash is still forwarded to whatever handler was installed before this
        // one.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handleUncaughtException(thread, ex);
            }
        });
    }




    public static String getStackTrace(Throwable aThrowable)
    {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);

        return deduplicateStackTrace(result.toString());
    }

    private String getTimestamp() {
        // Uses the device's default time zone with a numeric offset, and the US locale so the
        // digits stay ASCII.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss Z", java.util.Locale.US);
        Date date = new Date();
        return format.format(date);
    }

    /**
     * Returns 0 before setContext; afterwards it pre-increments and persists, so a stored 4 gives
     * this report 5 and saves 5.
     */
    private int nextLogId() {
        if (prefs == null) {
            return 0;
        }
        if (logId < 0) {
            return 0;
        }
        logId++;

        prefs.edit().putInt("NEXT_LOG_ID", logId).apply();

        return logId;
    }

    /**
     * The first call creates the instance, which also installs the crash handler and starts the
     * timer for timeSpent.
     */
    public static CrashLogger getInstance() {
        if (instance == null) {
            instance = new CrashLogger();
        }
        return instance;
    }

    /**
     * Every non-200 status ends here; the entry stays queued and is resent after 10 seconds if the
     * retry budget allows.
     */
    private void onRequestError(final int code, final HashMap userInfo) {
        Logger.error("KaCrashLogger", String.format("Crash log sending failed. Request error: %d.", code));
        scheduleRetry(userInfo, 10 * 1000);
    }

    /**
     * A 200 reply counts as delivered only if its body parses as NoError; then the first equal
     * entry is removed and the shorter queue saved.
     */
    private void handleResponse(final HashMap userInfo, final String response) {
        HashUtils.ServerErrorCode err = HashUtils.parseErrorCode(response);
        if (err == HashUtils.ServerErrorCode.NoError) {
            Logger.debug("KaCrashLogger", "Crash log submitted.");
            pendingLogs.remove(userInfo);
            saveQueuedLogs();
        } else {
            Logger.warning("KaCrashLogger", String.format("Crash log sending failed. Server error: %s.", response));
            scheduleRetry(userInfo, 10 * 1000);
        }
    }

    private void handleUncaughtException(Thread thread, Throwable ex) {

        // Only the first crashLimit crashes are logged; every one is handed to the previous handler.
        if (shouldReport()) {
            crashCount++;
            getInstance().logException(ex);
        }
        // Forwarded only after the report has been queued and written.
        defaultHandler.uncaughtException(thread, ex);

    }

    /**
     * Replaces pendingLogs only when the file holds a non-empty ArrayList whose first element is a
     * HashMap; a missing, empty or other file leaves the in-memory queue unchanged.
     */
    private void loadQueuedLogs() {
        if (context == null) {
            Logger.error("KaCrashLogger", "Unable to setContext crash log data; context not set.");
            return;
        }
        if (serializer == null) {
            Logger.error("KaCrashLogger", "Unable to setContext crash log data; serializer not set.");
            return;
        }
        Object obj = serializer.read(context, "kaCrashLogQueued.sav");
        if (obj != null && obj instanceof ArrayList<?>) {
            ArrayList<?> list = (ArrayList<?>) obj;
            if (list.size() > 0) {
                if (list.get(0) instanceof HashMap) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> hashmapList = (ArrayList<HashMap<String, String>>) list;
                    pendingLogs = hashmapList;
                }
            }
        }
    }

    /**
     * Stores the report text under "crashLog", the key sendLog reads back.
     */
    private void enqueueReport(CrashReport report) {
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("crashLog", report.toString());

        queueLog(userInfo);
    }

    private void queueLog(HashMap<String, String> userInfo) {
        pendingLogs.add(userInfo);
        saveQueuedLogs();
    }

    /**
     * Splits on newline-tab, the separator printStackTrace puts before each frame, keeps each
     * piece's first occurrence in order through LinkedHashSet, and rejoins; pieces "E", "at A",
     * "at B", "at A" become "E\n\tat A\n\tat B".
     */
    private static String deduplicateStackTrace(String trace) {
        Set<String> lines = new LinkedHashSet<>(Arrays.asList(trace.split("\n\t")));
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String line : lines) {
            if (first) {
                first = false;
            } else {
                builder.append("\n\t");
            }
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Overwrites the saved file with the whole current list; without a context or serializer it
     * only logs an error.
     */
    private void saveQueuedLogs() {
        if (context == null) {
            Logger.error("KaCrashLogger", "Unable to save crash log data; context not set.");
            return;
        }
        if (serializer == null) {
            Logger.error("KaCrashLogger", "Unable to save crash log data; serializer not set.");
            return;
        }
        serializer.write(context, "kaCrashLogQueued.sav", pendingLogs);
    }

    /**
     * Its toString text, one "key = value;" line per field with the stack trace last, is all that
     * gets queued and sent.
     */
    private class CrashReport {
        public String buildVersion = "";
        public String date = "";
        public String uid = "";
        public String model = "";
        public String reason = "";
        public int logId = 0;
        public String stackTrace = "";
        public String systemName = "";
        public String systemVersion = "";
        public long timeSpent = 0;

        @Override
        public String toString() {
            String value = String.format("logId = %d;", logId);
            value += String.format("\ndate = %s;", date);
            value += String.format("\nbuildVersion = %s;", buildVersion);
            value += String.format("\nmodel = %s;", model);
            value += String.format("\nsystemName = %s;", systemName);
            value += String.format("\nsystemVersion = %s;", systemVersion);
            value += String.format("\ntimeSpent = %s;", Long.toString(timeSpent, 10));
            value += String.format("\nuid = %s;", uid);
            value += String.format("\nreason = %s;", reason);
            value += String.format("\nstackTrace = \n%s;", stackTrace);
            return value;
        }

    }

    /**
     * The tag is the userInfo passed to postAsync. Only 200 reaches handleResponse; 201 to 206 are
     * recorded with ErrorLogger and then fall through to the default branch, so they are retried
     * like any other status.
     */
    @Override
    public void handle(boolean success, int statusCode, String response, Object tag) {
        HashMap userInfo = (HashMap) tag;
        switch (statusCode) {
            case 200:
                handleResponse(userInfo, response);
                break;
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
                ErrorLogger.getInstance().logError("CrashLogger", "response code:" + statusCode);
            default:
                onRequestError(statusCode, userInfo);
        }
    }

    /**
     * Builds and queues the report on the calling thread; nothing is sent until sendPendingLogs or
     * a retry runs.
     */
    public void logException(Throwable ex) {
        CrashReport report = new CrashReport();

        report.buildVersion = version;
        report.date = getTimestamp();
        report.uid = uid;
        report.model = deviceModel;
        report.reason = ex.toString();
        report.logId = nextLogId();
        report.stackTrace = getStackTrace(ex);
        report.systemName = platform;
        report.systemVersion = sdkVersion;
        report.timeSpent = getTimeSpent();

        enqueueReport(report);
    }

    /**
     * Posts app name, version and report text asynchronously with this object as the response
     * handler and userInfo as the tag returned to handle.
     */
    public void sendLog(final HashMap<String, String> userInfo) {
        final String log = userInfo.get("crashLog");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appName", appName);
        params.put("crashLog", log);
        params.put("version", version);

        JalbeFenRequest.postAsync("QkRBQ0I0Q0E2NDIyRjREMEFEMzNGOTQwMTA4NEREQkYyRkVBNUUyMzA3QTRFQUNFMjk0NThFMEY5\n                                                                               NjI5ODM3NUM0QzY2N0Q2OUY3RjAzODQyRjAwOThFNzY3RUIyOTc1NTFEQzM3MkZCRjQ4Q0ZENkZC\n                                                                               NjJEN0E3OUY1RTQ4RENEQkFDNTc3MzcwRUFDQkUzQTkxNUM5RENEQURDOEY3Mg==", true, params, userInfo, this);
    }

    /**
     * With the default budget of 5, once five resends of any logs have been scheduled, later
     * failures are only logged. Resends run on the main looper after delay milliseconds.
     */
    public void scheduleRetry(final HashMap<String, String> userInfo, long delay) {
        if (retryCount < maxRetries) {
            retryCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendLog(userInfo);
                }
            }, delay);
        } else {
            Logger.error("KaCrashLogger", "Max retry count");
        }
    }

    /**
     * Loads from disk first, then fires one asynchronous post per entry without waiting; the
     * replies arrive later through handle.
     */
    public void sendPendingLogs() {
        loadQueuedLogs();
        if (pendingLogs.size() > 0) {
            Logger.info("KaCrashLogger", String.format("Sending %d crash logs to the server...", pendingLogs.size()));
            for (HashMap<String, String> userInfo : pendingLogs) {
                sendLog(userInfo);
            }
        } else {
            Logger.info("KaCrashLogger", "No crash logs to send.");
        }
    }
    /**
     * Returns true and stores the installed versionCode whenever it differs from the stored key; a
     * failed package lookup leaves versionCode 0, which is then stored. Without a context it
     * returns false.
     */
    private boolean checkVersionChanged() {
        if (context != null) {
            int versionKey = UserDefaults.getInt("com.kooapp.app.versionkey");
            int versionCode = 0;
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (versionKey == -1 || versionKey != versionCode) {
                UserDefaults.putInt("com.kooapp.app.versionkey", versionCode);
                UserDefaults.apply();
                return true;
            }
        }

        return false;
    }

    /**
     * After a version change the saved queue file is deleted, so reports saved under the previous
     * build are not loaded again.
     */
    private void deleteOldLogs() {
        if (checkVersionChanged()) {
            boolean result = this.context
                    .deleteFile("kaCrashLogQueued.sav");
            Logger.debug("KaCrashLogger", "Old logs deleted : " + Boolean.toString(result));
        }
    }

    /**
     * Opens the private preferences, restores the log counter, fills appName and version from
     * package info unless already set (empty strings if the lookup fails), then prunes the saved
     * queue on a version change.
     */
    public void setContext(Context ctx) {
        context = ctx;
        prefs = context.getSharedPreferences("com.alvolor.sharedlibs.crashlogger.KaCrashLogger.pref", Context.MODE_PRIVATE);
        logId = prefs.getInt("NEXT_LOG_ID", 0);

        PackageInfo packageInfo = null;
        if (appName == null || this.version == null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("KaCrashLogger", "Name not found exception on context package", e);
            }
        }
        if (appName == null) {
            appName = packageInfo != null ? packageInfo.packageName : "";
        }
        if (version == null) {
            version = packageInfo != null ? packageInfo.versionName : "";
        }
        deleteOldLogs();
    }


    private boolean shouldReport() {
         return crashCount < crashLimit;
    }

    /**
     * Whole seconds since construction, truncated: 125,900 ms gives 125.
     */
    private long getTimeSpent() {
        long currTime = System.currentTimeMillis();
        return (currTime - startTime) / 1000;
    }

    public void setSerializer(Serializer serializer) {
        this.serializer = serializer;
    }

    /**
     * Like setVersion, takes effect over package info only if called before setContext, which
     * keeps any non-null value.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Copied into each report when it is created.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

}
