package net.jalvovia.request;

import org.apache.http.HttpRequest;
import org.apache.http.client.utils.CloneUtils;
import org.apache.http.concurrent.Cancellable;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.message.AbstractHttpMessage;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Request base that can hold a cancel callback, with thread-safe abort and callback state.
 */
public abstract class AbstractAbortableRequest extends AbstractHttpMessage implements ResponseCallbacks, Cloneable, HttpRequest {
    private final AtomicBoolean aborted = new AtomicBoolean(false);
    private final AtomicReference<Cancellable> cancelCallback = new AtomicReference<Cancellable>(null);

    protected AbstractAbortableRequest(){
        super();
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        // super.clone shares the atomic fields, so a clone and its original see the same abort
        // state.
        final AbstractAbortableRequest clone = (AbstractAbortableRequest) super.clone();
        // The copy gets its own header list (HeaderGroup.clone would share it); params go through
        // the library clone.
        clone.headergroup = this.headergroup.copy();
        clone.params = CloneUtils.cloneObject(this.params);
        return clone;
    }

    /**
     * Stores the cancel callback unless the request has already been aborted.
     *
     * @param cancellable The cancellable object.
     */
    public void setCancelCallback(Cancellable cancellable){
        // Once aborted, new callbacks are dropped and the last stored one stays.
        if (!aborted.get()){
            cancelCallback.set(cancellable);
        }
    }

    @Override
    @Deprecated
    public void setConnectionRequest(final ClientConnectionRequest connRequest) {
        // Both setters replace the stored cancel callback, unless aborted, with one that aborts
        // the given connection request or connection.
        setCancelCallback(new Cancellable() {
            @Override
            public boolean cancel() {
                connRequest.abortRequest();
                return true;
            }
        });
    }

    @Override
    @Deprecated
    public void setReleaseTrigger(final ConnectionReleaseTrigger releaseTrigger) {
        setCancelCallback(new Cancellable() {
            @Override
            public boolean cancel() {
                try {
                    releaseTrigger.abortConnection();
                    return true;
                } catch (final IOException ex) {
                    return false;
                }
            }
        });
    }

    /**
     * Marks the request aborted and runs the stored cancel callback, once.
     */
    public void abort() {
        if (aborted.compareAndSet(false, true)) {
            final Cancellable cancellable = cancelCallback.get();
            if (cancellable != null) {
                cancellable.cancel();
            }
        }
    }

    public boolean isAborted() { return aborted.get(); }
}
