package net.jalvovia.request;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;

/**
 * Deprecated hooks for a response: one for success, one for failure.
 */
@Deprecated
public interface ResponseCallbacks {

    void onSuccess(ClientConnectionRequest ev);
    void onFailure(ConnectionReleaseTrigger ev);
}
