/*
 * Declares a single completion hook, onComplete, that takes no arguments and returns nothing.
 */
package com.localytics.androidx;

interface Callback
{
    void onComplete();
}
