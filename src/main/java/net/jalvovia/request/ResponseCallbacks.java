package net.jalvovia.request;

/**
 * Deprecated hooks for a response: one for success, one for failure.
 */
@Deprecated
public interface ResponseCallbacks {

    void onSuccess(tb.i_2 ev);
    void onFailure(tb.e_2 ev);
}
