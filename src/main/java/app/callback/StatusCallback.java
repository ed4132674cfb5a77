/*
 * Extends the request callbacks with notifications of an instance's state changes, each keyed by
 * instance ID, with a status string where one is passed.
 */
package app.callback;

public interface StatusCallback extends RequestCallback {
    void onPending(String success, String instanceID);
    void onReady(String success, String instanceID);
    void onExpired(String instanceID);
    void onRemoved(String instanceID);
}
