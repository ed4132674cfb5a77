package adinfo;

/**
 * Stand-in for the ad SDK's ad info object (not served here).
 */
public class AdInfo {
}
