/*
 * Receives the outcome of a network Request. Every method gets the originating request;
 * success-side methods also get response text, an instance ID, JSON or a parsed Result, and
 * failure-side methods get a message.
 */
package app.callback;

import network.Request;
import network.Result;

import org.json.JSONObject;

public interface RequestCallback {

    void onSuccess(Request request, String baseUrl, String responseBody);

    void onError(Request request, String errorMessage);

    void onCancel(Request request, String errorMessage);

    void onRetry(Request request, String errorMessage);

    void onResponse(Request request, String responseBody, String instanceId, JSONObject secretJSON);

    void onResult(Request request, String result, Result resultObj);
}
