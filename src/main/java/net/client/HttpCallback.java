/*
 * Gets a request's outcome: the response, or the response with an exception.
 */
package net.client;

public interface HttpCallback
{
    void onFailure(HttpResponse response, Throwable exception);

    void onResponse(HttpResponse response);
}
