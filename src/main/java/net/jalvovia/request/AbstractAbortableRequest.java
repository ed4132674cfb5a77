package net.jalvovia.request;

import org.apache.http.HttpRequest;
import org.apache.http.client.utils.CloneUtils;
import org.apache.http.message.AbstractHttpMessage;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Request base that can hold a cancel callback, with thread-safe abort and callback state.
 */
public abstract class AbstractAbortableRequest extends AbstractHttpMessage implements ResponseCallbacks, Cloneable, HttpRequest {
    private final AtomicBoolean aborted = new AtomicBoolean(false);
    private final AtomicReference<rb.a_2> cancelCallback = new AtomicReference<rb.a_2>(null);

    protected AbstractAbortableRequest(){
        super();
    }

    @Override
    public Object clone() throws CloneNotSupportedException{
        // super.clone shares the atomic fields, so a clone and its original see the same abort
        // state.
        final AbstractAbortableRequest clone = (AbstractAbortableRequest) super.clone();
        // a and b are cloned so the copy does not share those objects with the original.
        clone.a = CloneUtils.cloneObject(this.a);
        clone.b = CloneUtils.cloneObject(this.b);
        return clone;
    }

    /**
     * Stores the cancel callback unless the request has already been aborted.
     *
     * @param cancellable The cancellable object.
     */
    public void setCancelCallback(rb.a_2 cancellable){
        // Once aborted, new callbacks are dropped and the last stored one stays.
        if (!aborted.get()){
            cancelCallback.set(cancellable);
        }
    }

    @Override
    @Deprecated
    public void onSuccess(tb.i_2 ev) {
        // Success and failure both replace the stored cancel callback with an empty one unless
        // aborted.
        setCancelCallback(new rb.a_2() {});
    }

    @Override
    @Deprecated
    public void onFailure(tb.e_2 ev) {
        setCancelCallback(new rb.a_2() {});
    }

    public boolean isAborted() { return aborted.get(); }
}
