package adevents;

/**
 * Stand-in for the viewability SDK's ad-event recorder of a deferred session; the tree uses only
 * the type.
 */
public final class AdEvents {
}
