/*
 * Measures milliseconds since the last reset on the boot-relative clock; before any reset the
 * start is -1, so the result is that clock plus one.
 */
package app.util;

import android.os.SystemClock;

public final class ElapsedTimer
{
    private static long startTime = -1L;

    public static final long elapsedSinceStart() {

        return SystemClock.elapsedRealtime() - startTime;
    }

    public static void reset() {

        startTime = SystemClock.elapsedRealtime();
    }
}
