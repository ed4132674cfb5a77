/*
 * Exercises RouteComparator, which compares a planned route (first argument) with the route
 * established so far (second argument, null when nothing is connected yet) and returns a step
 * code. It also tests the default per-route cap of MaxConnectionsPerRoute. The route helper fixes
 * the https target and leaves out a local address, so only the secure flag, tunnel and layer types
 * and the proxy chain vary.
 */
package net.seldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import connpool.MaxConnectionsPerRoute;
import net.seldevo.RouteInfo.LayerType;
import net.seldevo.RouteInfo.TunnelType;

import org.apache.http.HttpHost;
import org.junit.Test;

import java.net.InetAddress;

public class RoutesTest {

    private static final HttpHost TARGET = new HttpHost("target.test", 443, "https");
    private static final HttpHost P1 = new HttpHost("proxy1.test", 8080);
    private static final HttpHost P2 = new HttpHost("proxy2.test", 8080);

    private static HttpRoute route(boolean secure, TunnelType t, LayerType l, HttpHost... proxies) {
        return new HttpRoute(TARGET, null, proxies, secure, t, l);
    }

    @Test
    public void comparatorTellsTheNextStep() throws Exception {
        RouteComparator cmp = new RouteComparator();
        HttpRoute direct = route(false, TunnelType.PLAIN, LayerType.PLAIN);
        HttpRoute plan = route(true, TunnelType.TUNNELLED, LayerType.LAYERED, P1, P2);

        // With nothing connected, the direct route and the two-proxy tunnelled plan give different
        // codes, 1 and 2.
        assertEquals(1, cmp.compare(direct, null));
        assertEquals(2, cmp.compare(plan, null));
        // Partial progress through the plan changes the code: P1 alone gives 4, P1 and P2 give 3,
        // and tunnelled through both gives 5; a fact equal to the plan gives 0.
        assertEquals(4, cmp.compare(plan, route(false, TunnelType.PLAIN, LayerType.PLAIN, P1)));
        assertEquals(3, cmp.compare(plan, route(false, TunnelType.PLAIN, LayerType.PLAIN, P1, P2)));
        assertEquals(5, cmp.compare(plan, route(false, TunnelType.TUNNELLED, LayerType.PLAIN, P1, P2)));
        assertEquals(0, cmp.compare(plan, route(true, TunnelType.TUNNELLED, LayerType.LAYERED, P1, P2)));
        assertEquals(0, cmp.compare(direct, route(false, TunnelType.PLAIN, LayerType.PLAIN)));

        // unreachable: secure flag, hop order, more hops in the fact, tunnel not planned, target, local address
        assertEquals(-1, cmp.compare(plan, route(false, TunnelType.TUNNELLED, LayerType.LAYERED, P1, P2)));
        // A fact whose only proxy is P2 cannot lead to the chain P1, P2, so hop order matters.
        assertEquals(-1, cmp.compare(plan, route(false, TunnelType.PLAIN, LayerType.PLAIN, P2)));
        assertEquals(-1, cmp.compare(route(false, TunnelType.PLAIN, LayerType.PLAIN, P1), plan));
        assertEquals(-1, cmp.compare(route(false, TunnelType.PLAIN, LayerType.PLAIN, P1, P2),
                route(false, TunnelType.TUNNELLED, LayerType.PLAIN, P1, P2)));
        assertEquals(-1, cmp.compare(direct, route(false, TunnelType.PLAIN, LayerType.PLAIN, P1)));
        // A fact that targets P1 instead of the planned target is unreachable.
        assertEquals(-1, cmp.compare(direct, new HttpRoute(P1, null, null, false, null, null)));
        HttpRoute fromLocal = new HttpRoute(TARGET, InetAddress.getLoopbackAddress(), null, false, null, null);
        // The local address counts only when the plan sets one: a plan bound to loopback rejects
        // the unbound fact, but an unbound plan accepts a fact bound to loopback.
        assertEquals(-1, cmp.compare(fromLocal, direct));
        assertEquals(0, cmp.compare(direct, fromLocal));
        // A null fact is allowed, but a null plan is rejected.
        assertThrows(IllegalArgumentException.class, () -> cmp.compare(null, direct));
    }

    @Test
    public void capsPerRouteFallBackToTheDefault() {
        MaxConnectionsPerRoute caps = new MaxConnectionsPerRoute();
        HttpRoute direct = route(false, TunnelType.PLAIN, LayerType.PLAIN);
        // Without a per-route setting, a route gets the default cap, which starts at 2.
        assertEquals(2, caps.getMaxForRoute(direct));

        caps.setDefaultMaxPerRoute(7);
        assertEquals(7, caps.getMaxForRoute(direct));

        // A default of 0 is rejected, and so is a null route.
        assertThrows(IllegalArgumentException.class, () -> caps.setDefaultMaxPerRoute(0));
        assertThrows(IllegalArgumentException.class, () -> caps.getMaxForRoute(null));
    }
}
