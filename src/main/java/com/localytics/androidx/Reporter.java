/*
 * Contract for a named log sink that takes a level, a message and an exception flag.
 */
package com.localytics.androidx;

interface Reporter
{
    void log(int userLogLevel, String message, boolean logException);

    String getName();
}
