package net.jalvovia.request;

/**
 * Exposes the context object attached to a request.
 */
public interface HttpContextHolder {

    /**
     * Implemented by HttpRequestBase; RequestBuilder.copyFrom reads the context through this
     * interface.
     */
    lb.a_2 getHttpContext();

}
