/*
 * Extends the request callbacks with notifications that an item, identified by instance ID, was
 * updated or closed.
 */
package app.callback;

public interface ItemCallback extends RequestCallback {
    void onItemUpdated(String success, String instanceID);
    void onClosed(String instanceID);
}
