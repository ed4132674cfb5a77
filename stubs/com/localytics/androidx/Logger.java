// Stand-in for the analytics SDK's missing Logger; only its LogManager (records campaign actions)
// is used.
package com.localytics.androidx;

final class Logger
{
    interface LogManager
    {
        void logAction(String actionUrl);
    }
}
