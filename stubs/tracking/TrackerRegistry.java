package tracking;

/**
 * Stand-in for the viewability SDK's tracker registry: the trackers of the ad sessions now registered. sessions.SessionManager is one.
 */
public interface TrackerRegistry {
    Iterable<Tracker<?>> getTrackers();
}
