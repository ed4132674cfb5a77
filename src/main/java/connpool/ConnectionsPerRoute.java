package connpool;

import net.seldevo.HttpRoute;

/**
 * Tells how many connections may be open at once to a route.
 */
public interface ConnectionsPerRoute {

    int getMaxForRoute(HttpRoute route);
}
