package ads.listener;

/**
 * Stand-in for the ad SDK's common base of its listener interfaces (not served here).
 */
public interface AdListener2 {
}
