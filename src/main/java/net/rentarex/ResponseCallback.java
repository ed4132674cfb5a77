/*
 * Receives an ApiRequest outcome: a parsed value holder or a failure.
 */
package net.rentarex;

public interface ResponseCallback<T> {
    void onSuccess(ValueHolder<T> holder);

    void onError(Throwable exception);
}
