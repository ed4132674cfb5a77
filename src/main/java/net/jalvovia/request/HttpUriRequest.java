package net.jalvovia.request;

import org.apache.http.HttpRequest;

import java.net.URI;

/**
 * HTTP request with a method of its own.
 *
 */
public interface HttpUriRequest extends HttpRequest {

    /**
     * Requests exposing their method, target URI and abort state.
     */
    String getMethod();

    URI getURI();

    boolean isAborted();
}
