/*
 * A POST request for a given URI, whose body is set through setEntity.
 */
package net.jalvovia.request;

import java.net.URI;

public class HttpPost extends EntityEnclosingHttpRequest {

    public HttpPost(final URI uri) {
        super();
        setUri(uri);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
