/*
 * Extends the request callbacks with notifications that pass a status string with either a count
 * or an instance ID.
 */
package app.callback;

public interface CountCallback extends RequestCallback {
    void onCountChanged(String success, int count);
    void onUpdated(String success, String instanceID);
    void onDeleted(String instanceID);
}
