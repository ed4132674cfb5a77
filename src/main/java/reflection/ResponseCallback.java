/*
 * Receives a success flag, the viaSms flag and a map of string response fields.
 */
package reflection;

import java.util.Map;

public interface ResponseCallback {
	public void onResult(boolean success, boolean viaSms, Map<String, String> response);
}
