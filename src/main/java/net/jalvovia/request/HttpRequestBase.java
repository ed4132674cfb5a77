/*
 * Common base for requests that hold a URI, an optional protocol version and a RequestConfig,
 * leaving only the method name to subclasses. getRequestLine combines the method, the version and
 * the URI into a BasicRequestLine.
 */
package net.jalvovia.request;

import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.message.BasicRequestLine;
import org.apache.http.params.HttpProtocolParams;

import java.net.URI;

public abstract class HttpRequestBase extends AbstractAbortableRequest
    implements HttpUriRequest, HttpContextHolder {

    private ProtocolVersion protocolVersion;
    private URI uri;
    private RequestConfig config;
    @Override
    public abstract String getMethod();

    @Override
    public ProtocolVersion getProtocolVersion() {
        // A version set explicitly wins; when it is null, the version comes from the message
        // params.
        return this.protocolVersion != null ?
                this.protocolVersion : HttpProtocolParams.getVersion(getParams());
    }

    @Override
    public RequestLine getRequestLine() {
        String method = getMethod();
        ProtocolVersion ver = getProtocolVersion();
        URI uri = getURI();
        String uritext = null;
        // toASCIIString percent-encodes non-ASCII characters. A null or empty URI becomes "/", so
        // the request line always has a target.
        if (uri != null) {
            uritext = uri.toASCIIString();
        }
        if (uritext == null || uritext.length() == 0) {
            uritext = "/";
        }
        return new BasicRequestLine(method, uritext, ver);
    }

    @Override
    public URI getURI() { return this.uri; }

    @Override
    public RequestConfig getConfig() { return this.config; }

    public void setProtocolVersion(ProtocolVersion protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setUri(URI uri) { this.uri = uri; }

    public void setConfig(RequestConfig config) { this.config = config; }

    @Override
    public String toString() {
        // Uses the raw URI, so a null URI prints as "null" here while getRequestLine would use
        // "/".
        return getMethod() + " " + getURI() + " " + getProtocolVersion();
    }
}
