/*
 * Receives an operation's outcome: onSuccess gets the result, onError the failure.
 */
package app.result;

import org.json.JSONException;

public interface ResultCallback<T>
{
    void onSuccess(T result) throws JSONException;

    void onError(Throwable exception, T result);
}
