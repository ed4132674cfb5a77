package app.support;

import android.os.SystemClock;

/**
 * Measures the time since it was made.
 */
public class RateTimer {
    private final long start = SystemClock.elapsedRealtime();

    /** Milliseconds since construction. */
    public long getElapsed() {
        return SystemClock.elapsedRealtime() - start;
    }
}
