/*
 * Base for typed backend requests: subclasses supply the path, the query parameters and the
 * parsers. The class builds the URI through ServerEndpoint, QueryParams and RequestUriBuilder,
 * sends it with HttpClient, and reports a ValueHolder or an error to the ResponseCallback. The
 * loading flag allows one request in flight per instance. The callback field is captured when a
 * request starts, so replacing it later affects only the next request.
 */
package net.rentarex;

import android.net.Uri;

import app.result.ResultCallback;
import net.client.HttpCallback;
import net.client.HttpClient;
import net.client.HttpResponse;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class ApiRequest<T> {
    public ResponseCallback<T> callback;
    private boolean loading;

    public ApiRequest() {
        loading = false;
        callback = null;
    }

    public final void fetch() {
        sendRequest(createParams());
    }

    /**
     * Unlike fetch, hands the response body to parseAsync and waits for it to report back before
     * ending the request.
     */
    public void load() {
        requestWithCallback(createParams());
    }

    private void requestWithCallback(final QueryParams params) {
        // A call made while loading is dropped, not queued, and gets no callback.
        if (isLoading()) return;
        loading = true;

        final ServerEndpoint endpoint = createEndpoint();
        final Uri uri = new RequestUriBuilder(endpoint, params).build();

        final ResponseCallback<T> responseCallback = this.callback;

        HttpClient.send(uri, new HttpCallback() {
            @Override public void onFailure(HttpResponse response, Throwable exception) {
                if (responseCallback != null) {
                    responseCallback.onError(exception);
                }
                // The flag is cleared after the callback runs, so a retry started inside onError
                // is dropped.
                loading = false;
            }

            @Override public void onResponse(HttpResponse response) {
                if (responseCallback != null) {
                    try {
                        parseAsync(response.body, new ResultCallback<ValueHolder<T>>() {
                            @Override  public void onSuccess(ValueHolder<T> result) { 
                                responseCallback.onSuccess(result);
                                loading = false;
                            }

                            @Override public void onError(Throwable exception, ValueHolder<T> result) {
                                // A null exception reports nothing to the caller but still ends
                                // the request.
                                if (exception != null) {
                                    responseCallback.onError(exception);
                                }
                                loading = false;
                            }
                        });
                    } catch (Throwable exception) {
                        exception.printStackTrace();
                        responseCallback.onError(exception);
                        loading = false;
                    }
                } else {
                    // With no callback, the body is not parsed at all.
                    loading = false;
                }
            }
        });
    }

    protected void sendRequest(final QueryParams params) {
        if (isLoading()) return;
        loading = true;

        final ServerEndpoint endpoint = createEndpoint();
        final Uri uri = new RequestUriBuilder(endpoint, params).build();

        final ResponseCallback<T> responseCallback = this.callback;

        HttpClient.send(uri, new HttpCallback() {
            @Override public void onFailure(HttpResponse response, Throwable exception) {
                if (responseCallback != null) {
                    responseCallback.onError(exception);
                }
                loading = false;
            }

            @Override public void onResponse(HttpResponse response) {
                if (responseCallback != null) {
                    try {
                        // Parsed synchronously inside the HTTP callback; a throw from
                        // parseResponse or from onSuccess itself reaches onError, so onError may
                        // follow onSuccess.
                        ValueHolder<T> result = parseResponse(response.body);

                        responseCallback.onSuccess(result);
                    } catch (Throwable exception) {
                        exception.printStackTrace();
                        responseCallback.onError(exception);
                    }
                }
                loading = false;
            }
        });
    }

    protected abstract String getPath();

    protected ServerEndpoint createEndpoint() {
        // ServerEndpoint may replace this host and the scheme when the backend.url system property
        // is set.
        return new ServerEndpoint("www.backend.example", getPath());
    }

    protected abstract ArrayList<QueryParam> getParamList();

    protected QueryParams createParams() {
        return new QueryParams(getParamList());
    }

    protected abstract ValueHolder<T> parseResponse(byte[] data) throws JSONException;

    /**
     * Must end by calling onSuccess or onError; otherwise loading stays true and every later fetch
     * or load on this instance is dropped.
     */
    protected abstract void parseAsync(byte[] data, ResultCallback<ValueHolder<T>> callback);

    public final boolean isLoading() {
        return loading;
    }
}
