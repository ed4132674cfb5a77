/*
 * A GET request for a given URI, with no body.
 */
package net.jalvovia.request;

import java.net.URI;

public class HttpGet extends HttpRequestBase {

    public HttpGet(final URI uri) {
        super();
        setUri(uri);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
