/*
 * Holds a count, a start time taken at construction and an elapsed millisecond total, all public.
 */
package app.stats;

import java.util.Date;

public class TimedCounter {
    public int count;
    public Date startTime;
    public long elapsedMillis;

    public TimedCounter() {
        count = 0;
        startTime = new Date();
        elapsedMillis = 0;
    }
}
