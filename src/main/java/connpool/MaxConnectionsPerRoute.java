/*
 * Supplies the connection limit for each HTTP route: an entry in the per-route map wins, and any
 * other route gets the shared default. The map is concurrent and the default is volatile, so
 * threads reading limits see changes without locking.
 */
package connpool;

import java.util.concurrent.ConcurrentHashMap;

import net.seldevo.HttpRoute;
import org.apache.http.util.Args;

@Deprecated
public final class MaxConnectionsPerRoute implements ConnectionsPerRoute {

    private final ConcurrentHashMap<HttpRoute, Integer> perRouteMap;
    /**
     * Volatile so that a new default set on one thread is seen by later lookups on other threads.
     */
    private volatile int defaultMaxPerRoute;

    public MaxConnectionsPerRoute(
            final int defaultMax) {
        super();
        this.perRouteMap = new ConcurrentHashMap<HttpRoute, Integer>();
        // Goes through the setter so the constructor also rejects a default of zero or less.
        setDefaultMaxPerRoute(defaultMax);
    }

    public MaxConnectionsPerRoute() {
        // With no argument, a route without its own entry is limited to 2 connections.
        this(2);
    }

    @Override
    public int getMaxForRoute(final HttpRoute route) {
        // A null route throws IllegalArgumentException before the map is read, because
        // ConcurrentHashMap does not accept null keys.
        Args.notNull(route, "HTTP route");
        final Integer max = this.perRouteMap.get(route);
        if (max != null) {
            return max.intValue();
        } else {
            return this.defaultMaxPerRoute;
        }
    }

    public void setDefaultMaxPerRoute(final int max) {
        // Throws IllegalArgumentException for zero or a negative value and leaves the old default
        // in place.
        Args.positive(max, "Defautl max per route");
        this.defaultMaxPerRoute = max;
    }

    @Override
    public String toString() {
        return this.perRouteMap.toString();
    }

}
