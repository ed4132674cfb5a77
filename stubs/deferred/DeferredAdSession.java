package deferred;

/**
 * Stand-in for the viewability SDK's deferred ad session; the tree uses only the type.
 */
public final class DeferredAdSession {
}
