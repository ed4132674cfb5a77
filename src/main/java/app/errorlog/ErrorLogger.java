package app.errorlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.signing.HashUtils;

import com.alvolor.sharedlibs.core.GameConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import jalbefen.JalbeFenRequest;
import app.util.Logger;
import app.util.Serializer;

/**
 * Singleton that queues error reports, persists them through the Serializer, posts them to the
 * server and retries failures after 10 seconds. Each error is a map with "error" and "description"
 * entries. An equal map already pending or sent is not queued again.
 */
public class ErrorLogger implements JalbeFenRequest.StringResponseHandler {
	private static ErrorLogger instance;
	protected Handler handler;
	protected Handler mainHandler;
	public boolean enabled = false;
	protected boolean logsLoaded = false;
    protected boolean saving = false;
    protected boolean pendingSave = false;

    private String appVersion = null;
    private String appName = null;

	/**
	 * Returns true without a context. The first run stores the version and returns false. A
	 * different stored version is overwritten and returns true.
	 */
	private boolean isVersionChanged() {
        SharedPreferences pref = null;
		if (context == null) {
			Logger.error("KaErrorLog","Unable to check version; context not set.");
			return true;
		}
		else {
			pref = context.getSharedPreferences("com.alvolor.pref", Context.MODE_PRIVATE);
		}
		String version = pref.getString(CurrentVersionKey, "");
		if (version == null || version.equals("")) {
			pref.edit().putString(CurrentVersionKey, appVersion).apply();
			return false;
		}
		else if (appVersion.equals(version)) {
			return false;
		}
		else {
			pref.edit().putString(CurrentVersionKey, appVersion).apply();
			return true;
		}
	}
	
	private Serializer serializer = null;
	private Context context = null;
	protected ArrayList<HashMap<String, String>> sentErrors = new ArrayList<HashMap<String, String>>(); //errors that have actually been sent to the server
	protected ArrayList<HashMap<String, String>> pendingErrors = new ArrayList<HashMap<String, String>>(); //errors that still need to be sent or are waiting for a response
	/**
	 * Errors posted and not yet answered. sendQueuedErrors skips these so the same error is not
	 * posted twice at once.
	 */
	protected ArrayList<HashMap<String, String>> inFlightErrors = new ArrayList<HashMap<String, String>>();
	
	public static String getStackTraceString(Throwable e) {
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		return removeDuplicateLines(result.toString());
	}

	/**
	 * Created lazily on first call.
	 */
	public static ErrorLogger getInstance() {
		if (instance == null) {
			instance = new ErrorLogger();
		}
		return instance;
	}
	
	/***
     * Called when the request failed; schedules a retry.
     * @param error the error that was being sent.
     * @param statusCode the result status code.
     */
    private void onRequestFailed(final HashMap error, int statusCode) {
    	// Removed from in-flight but kept in pendingErrors, so the same error is sent again 10
    	// seconds later.
    	this.inFlightErrors.remove(error);
    	Logger.warning("KaErrorLog", String.format("Request failed. Request error: %d.", statusCode));
    	scheduleRetry(error, 10000);
    }
    
    /**
     * HTTP 200 alone is not success; the body is parsed for a server error code. Only NoError
     * moves the error from pending to sent and persists both lists.
     */
    private void onErrorSent(final HashMap error, String response) {
    	this.inFlightErrors.remove(error);
    	HashUtils.ServerErrorCode errCode = HashUtils.parseErrorCode(response);
    	if (errCode == HashUtils.ServerErrorCode.NoError) {
    		pendingErrors.remove(error);
    		sentErrors.add(error);
    		saveLogsAsync();
    		Logger.debug("KaErrorLog", 
    				this.getClass().getName() + 
    				": Error sent to server." + 
    				String.format("\nReason: %s", error.get("error")) + 
    				String.format("\nDescription: %s", error.get("description")));
	    }
	    else {
	    	Logger.warning("KaErrorLog", String.format("Error log sending failed. Server error: %s.", response));
	    	scheduleRetry(error, 10000);
	    }
    }
	
	/**
	 * Compares by map contents, not identity, so an equal map counts as already sending.
	 */
	private boolean isSending(HashMap<String,String> error) {
		for (int i = 0; i < inFlightErrors.size(); i++) {
			HashMap<String,String> e = inFlightErrors.get(i);
			if (e.equals(error)) {
				return true;
			}
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private boolean loadLogsFromStorage() {
		//only read from disk the first time this is run
		if (logsLoaded) {
			return true;
		}
		
		if (context == null) {
			Logger.error("KaErrorLog","Unable to setContext error log data; context not set.");
			return false;
		}
		else if (serializer == null) {
			Logger.error("KaErrorLog","Unable to setContext error log data; serializer not set.");
			return false;
		}
	
		Object obj;
		obj = serializer.read(context, SENT_ERRORS_FILE_NAME);
		if(obj != null && obj instanceof ArrayList<?>) {
			ArrayList<?> a = (ArrayList<?>)obj;
			// An empty list, or one not holding maps, is ignored and the in-memory list is kept.
			if (a.size() > 0 && a.get(0) instanceof HashMap) {
				sentErrors = (ArrayList<HashMap<String,String>>)obj;
			}
		}
		obj = serializer.read(context, PENDING_ERRORS_FILE_NAME);
		if(obj != null && obj instanceof ArrayList<?>) {
			ArrayList<?> a = (ArrayList<?>)obj;
			if (a.size() > 0 && a.get(0) instanceof HashMap) {
				pendingErrors = (ArrayList<HashMap<String,String>>)obj;
			}
		}
		logsLoaded = true;
		return true;
	}
	
	/**Queues an error, saves the queue and sends the queued errors.
	 * @param error the error hash with "error" and "description" entries.
	 */
	private void queueError(HashMap<String,String> error) {
		
		if (!loadLogsFromStorage()) {
			Logger.error("KaErrorLog", "Unable to log error; failed to setContext logs from storage.");
			return;
		}
		
		//the error is skipped if it is already in the sentErrors or pendingErrors list
		if (sentErrors.contains(error) || pendingErrors.contains(error)) {
            Logger.debug("KaErrorLog", "This error has already been logged.");
			return;
		}
		// A null name is rejected here and again in sendError.
		if (error.get("error") == null) {
			Logger.error("KaErrorLog", "Invalid error name (null).");
		}
		else {
			pendingErrors.add(error);
			saveLogsAsync();
			sendQueuedErrors();
		}
	}
	
	/**re-create the description if there are duplicate lines in the stack trace
	 * @param inputStr the input string containing the description
	 * @return a description with no duplicate lines
	 */
	private static String removeDuplicateLines(String inputStr) {
		// Splits on newline plus tab, the separator before each stack frame, and keeps the first
		// copy of each frame in order. Example: "E\n\tat a\n\tat b\n\tat a" becomes "E\n\tat
		// a\n\tat b".
		Set<String> lines = new LinkedHashSet<String>(Arrays.asList(inputStr.split("\n\t")));
		StringBuilder stringBuilder = new StringBuilder();
		boolean firstLine = true;
		for (String line : lines) {
            if (firstLine) {
                firstLine = false;
                stringBuilder.append(line);
            } else {
                stringBuilder.append("\n\t").append(line);
            }
        }
		return stringBuilder.toString();
	}
	
	/**
	 * At most one save thread runs at a time. Requests during a save set pendingSave, and exactly
	 * one more save follows, however many requests arrived. The thread writes copies of the lists
	 * taken here, so errors queued while it writes do not change what it is writing.
	 */
	private void saveLogsAsync() {
        if (!saving) {
            saving = true;
            final ArrayList<HashMap<String, String>> sent = new ArrayList<HashMap<String, String>>(sentErrors);
            final ArrayList<HashMap<String, String>> pending = new ArrayList<HashMap<String, String>>(pendingErrors);
            new Thread(new Runnable() { public void run() { saveLogs(sent, pending); }}).start();
        }
        else {
            pendingSave = true;
        }
    }

    private void onSaveFinished() {
        saving = false;
        if (pendingSave) {
            pendingSave = false;
            saveLogsAsync();
        }
    }

	/**
	 * Runs on a background thread. Completion is posted to the main handler, where the saving
	 * flags are changed.
	 */
	private void saveLogs(ArrayList<HashMap<String, String>> sent, ArrayList<HashMap<String, String>> pending) {
		
		if (context == null) {
			Logger.error("KaErrorLog","Unable to save error log data; context not set.");
			return;
		}
		
		serializer.write(context, SENT_ERRORS_FILE_NAME, sent);
		serializer.write(context, PENDING_ERRORS_FILE_NAME, pending);
		Runnable r = new Runnable() {
			public void run() {
				onSaveFinished();
			}
		};
		getMainHandler().post(r);
	}
	
	/**Sends an error to the server
	 * @param error: the error hash to send
	 */
	private void sendError(HashMap<String,String> error) {
		
		final String errorName = error.get("error");
		String description = error.get("description");
		
		if (errorName == null) {
			Logger.error("KaErrorLog", "Invalid error name (null).");
			return;
		}
		else if (description == null || description.isEmpty()) {
			description = "null";
		}

		HashMap<String,String> params = new HashMap<String,String>();
		params.put("appName", appName);
		params.put("errorDescription", errorName);
		params.put("additionalInfo", description);

        getHandler().removeCallbacksAndMessages(error);
        inFlightErrors.add(error);

        JalbeFenRequest.postAsync("QkRBQ0I0Q0E2NDIyRjREMEFEMzNGOTQwMTA4NEREQkYyRkVBNUUyMzA3QTRFQUNFMjk0NThFMEY5\n                                                                               NjI5ODM3NUM0QzY2N0Q2OUY3RjAzODQyRjAwOThFNzY3RUIyOTc1MEZDQkNBMzVBNzYxRUUxNjQy\n                                                                               RTIxMjY0NEI1RkNFN0VEQkFDNTc3MzcwRUFDQkUzQTkxNUM5RENEQURDOEY3Mg==",
                true, params, error, this);
	}
	
	/**Initializes the ErrorLogger for use. This must be called before logging errors.
	 * The app name and version default to the package name and version name of the context.
	 * @param context any valid context.
	 */
	public void initialize(Context context) {
		
		this.context = context;
		
		if(this.appName == null || appVersion == null) {
			
			PackageInfo pinfo = null;
			try {
				pinfo = context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				// pinfo stays null; empty defaults are used below
			}
			
			if(this.appName == null) {
				this.appName = (pinfo != null) ? pinfo.packageName : "";
			}
			if(appVersion == null) {
				appVersion = (pinfo != null) ? pinfo.versionName : "";
			}
		}
		
		if (isVersionChanged()) {
			clearSavedLogs();
		}
	}

	@Override
	public void handle(boolean success, int status,
			String response, Object tag) {
		// The tag is the error map given to postAsync. Non-200 is a transport failure and is
		// retried.
		if (status != 200) {
    		onRequestFailed((HashMap)tag, status);
    	}
		else {
    		onErrorSent((HashMap)tag, response);
    	}
	}
	
	/**Clears any error logs that have been sent and saved*/
	public void clearSavedLogs() {
		// Only sentErrors is cleared in memory. pendingErrors is kept and is written back on the
		// next save.
		sentErrors.clear();
		if(context != null) {
			context.deleteFile(SENT_ERRORS_FILE_NAME);
		}
	}
	
	public android.os.Handler getHandler() {
		// Uses the main looper when a context is set. Without one, the Handler binds to the
		// calling thread's looper. Retries run on this handler.
		if (handler == null) {
	        if (context == null) {
	        	handler = new android.os.Handler();
	        }
	        else {
	        	handler = new android.os.Handler(context.getMainLooper());
	        }
		}
		return handler; 
	}
	
	public android.os.Handler getMainHandler() {
		if (mainHandler == null) {
	        if (context == null) {
	        	mainHandler = new android.os.Handler();
	        }
	        else {
	        	mainHandler = new android.os.Handler(context.getMainLooper());
	        }
		}
		return mainHandler; 
	}

	/**
	 * Logs an error
	 * @param name the name of the error
	 * @param description a description of the error. 
	 */
	public void logError(String name, String description) {
		// The description must not be null. The udid line is added only for a non-empty
		// description: "x" gives "app version: 1.0\nudid: <id>\nx", while "" gives just "app
		// version: 1.0".
		String descriptionFormatted = "app version: " + appVersion;
		String udid = "udid: " + GameConfig.getDeviceId();
		// the udid line is only added when there is a description
		if (!description.equals("")) {
			descriptionFormatted += "\n" + udid + "\n";
		}
		descriptionFormatted += description;
		
		HashMap<String,String> error = new HashMap<String,String>();
		error.put("error", name);
		error.put("description", descriptionFormatted);

		queueError(error);
	}
	
	public void logException(String name, String description, Exception ex) {
		// Here the udid line is always added and the description only when non-empty. The stack
		// trace follows on its own line.
		String descriptionFormatted = "app version: " + appVersion;
		if (description != null && !description.equals("")) {
			descriptionFormatted += "\n" + description;
		}
		descriptionFormatted += "\n" + "udid: " + GameConfig.getDeviceId();
		descriptionFormatted += "\n";

		descriptionFormatted += getStackTraceString(ex);
		
		HashMap<String,String> error = new HashMap<String,String>();
		error.put("error", name);
		error.put("description", descriptionFormatted);
		queueError(error);
	}
	
	/**
	 * Sends any errors locally saved in this class that are not already being sent.
	 * This is called internally whenever errors are queued.
	 */
	public void sendQueuedErrors() {
		if (!loadLogsFromStorage()) {
			Logger.error("KaErrorLog", "Unable to send queued logs; failed to setContext logs from storage.");
			return;
		}
		// Starts a request for every pending error that is not already in flight.
		for (int i = 0; i < pendingErrors.size(); i++) {
			HashMap<String,String> error = pendingErrors.get(i);
			if (!isSending(error)) {
				sendError(error);
			}
		}
	}
	
	private void scheduleRetry(final HashMap<String, String> error, long retry) {
		// Calls sendError directly, without the in-flight check, after retry milliseconds. The
		// error stays in pendingErrors the whole time. The error is the retry's token, so sending
		// it sooner (sendQueuedErrors) cancels the retry.
		getHandler().postAtTime(new Runnable() {
			public void run() {
				sendError(error);
			}
		}, error, android.os.SystemClock.uptimeMillis() + retry);
	}
	
	public void setSerializer(Serializer s) {
		serializer = s;
	}

	public void setAppName(String name) {
		this.appName = name;
	}

	public void setAppVersion(String version) {
		appVersion = version;
	}

	private static final String SENT_ERRORS_FILE_NAME = "kaErrorCached.sav"; 
	private static final String PENDING_ERRORS_FILE_NAME = "kaErrorPending.sav";
	
	/**
	 * SharedPreferences key holding the last seen app version, compared in isVersionChanged.
	 */
	private static final String CurrentVersionKey = "kaErrorVersion";

}
