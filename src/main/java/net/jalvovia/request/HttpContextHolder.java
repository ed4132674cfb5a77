package net.jalvovia.request;

import org.apache.http.client.config.RequestConfig;

/**
 * Exposes the request config attached to a request.
 */
public interface HttpContextHolder {

    /**
     * Implemented by HttpRequestBase; RequestBuilder.copyFrom reads the config through this
     * interface.
     */
    RequestConfig getConfig();

}
