// Stand-in for the analytics SDK's missing Callback2: a one-result callback.
package com.localytics.androidx;

interface Callback2<T>
{
    void onResult(T result);
}
