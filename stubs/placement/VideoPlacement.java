package placement;

/**
 * Stand-in for IronSource's rewarded video placement (not served here).
 */
public class VideoPlacement {
}
