/*
 * Two-outcome callback, with one method for completion and one for cancellation.
 */
package com.localytics.androidx;

interface SimpleCallback {
    void onComplete();

    void onCancel();
}
