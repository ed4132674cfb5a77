// Stand-in for the analytics SDK's missing IoUtils: close and flush that log instead of throwing.
package com.localytics.androidx;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

final class IoUtils
{
    static void closeQuietly(Closeable closeable, BaseLogger logger)
    {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            logger.logInternal(BaseLogger.LogLevel.WARN, "Failed to close stream", e);
        }
    }

    static void flushQuietly(Flushable flushable, BaseLogger logger)
    {
        try {
            if (flushable != null) flushable.flush();
        } catch (IOException e) {
            logger.logInternal(BaseLogger.LogLevel.WARN, "Failed to flush stream", e);
        }
    }
}
