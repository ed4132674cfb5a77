package net.jalvovia.request;

import org.apache.http.client.config.RequestConfig;

/**
 * Exposes the context object attached to a request.
 */
public interface HttpContextHolder {

    /**
     * Implemented by HttpRequestBase; RequestBuilder.copyFrom reads the context through this
     * interface.
     */
    RequestConfig getHttpContext();

}
