/*
 * A HEAD request for a given URI, with no body.
 */
package net.jalvovia.request;

import java.net.URI;

public class HttpHead extends HttpRequestBase {

    public HttpHead(final URI uri) {
        super();
        setUri(uri);
    }

    @Override
    public String getMethod() {
        return "HEAD";
    }
}
