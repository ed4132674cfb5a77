/*
 * Adds an optional body entity to HttpRequestBase, along with a clone that copies the entity and a
 * check for Expect: 100-continue.
 */
package net.jalvovia.request;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.utils.CloneUtils;

public abstract class EntityEnclosingHttpRequest
    extends HttpRequestBase
    implements HttpEntityEnclosingRequest
{

    private HttpEntity entity;

    @Override
    public Object clone() throws CloneNotSupportedException {
        EntityEnclosingHttpRequest clone = (EntityEnclosingHttpRequest)super.clone();
        // A null entity stays null. A non-null one goes through CloneUtils.cloneObject so the
        // clone gets its own copy instead of the same object.
        if (this.entity != null) {
            clone.entity = CloneUtils.cloneObject(this.entity);
        }
        return clone;
    }

    @Override
    public boolean expectContinue() {
        // Only the first Expect header is checked, and the comparison ignores case, so
        // "100-Continue" counts.
        Header h = getFirstHeader("Expect");
        return h != null && "100-continue".equalsIgnoreCase(h.getValue());
    }

    @Override
    public HttpEntity getEntity() { return this.entity; }
    public void setEntity(HttpEntity entity) { this.entity = entity; }
}
