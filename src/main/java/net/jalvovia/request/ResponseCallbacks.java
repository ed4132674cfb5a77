package net.jalvovia.request;

import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;

/**
 * Deprecated hooks that hand a request the connection request, then the connection, that an
 * abort must cancel.
 */
@Deprecated
public interface ResponseCallbacks {

    void setConnectionRequest(ClientConnectionRequest connRequest);
    void setReleaseTrigger(ConnectionReleaseTrigger releaseTrigger);
}
