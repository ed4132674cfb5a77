/*
 * Describes a network route as a target host, an optional local address and a proxy chain, with
 * flags for secure, tunnelled and layered. It answers the RouteInfo queries by position in that
 * chain. Equality and hashing cover every field, and the proxy array is compared by content.
 */
package net.seldevo;

import org.apache.http.HttpHost;
import org.apache.http.util.Args;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Objects;

/**
 * A route to a target host: through the given proxies in order (none for a direct route), from
 * an optional local address. Immutable, so it can key a map.
 */
public final class HttpRoute implements RouteInfo {

    private final HttpHost targetHost;
    private final InetAddress localAddress;
    private final HttpHost[] proxies;
    private final boolean secure;
    private final TunnelType tunnelled;
    private final LayerType layered;

    public HttpRoute(final HttpHost target, final InetAddress local, final HttpHost[] proxies,
                     final boolean secure, final TunnelType tunnelled, final LayerType layered) {
        Args.notNull(target, "Target host");
        this.targetHost = target;
        this.localAddress = local;
        // Cloned, so later changes to the caller's array cannot alter the route. A null array
        // becomes empty, so a direct route has hopCount 1.
        this.proxies = proxies == null ? new HttpHost[0] : proxies.clone();
        this.secure = secure;
        // Null tunnel and layer types default to PLAIN, so isTunnelled and isLayered report false
        // for them.
        this.tunnelled = tunnelled == null ? TunnelType.PLAIN : tunnelled;
        this.layered = layered == null ? LayerType.PLAIN : layered;
    }

    @Override
    public HttpHost getTargetHost() { return targetHost; }

    @Override
    public InetAddress getLocalAddress() { return localAddress; }

    /**
     * One hop per proxy plus the target: two proxies give 3.
     */
    @Override
    public int hopCount() { return proxies.length + 1; }

    /** Hops 0 .. hopCount()-2 are the proxies, the last hop is the target. */
    @Override
    public HttpHost getHop(final int hop) {
        Args.notNegative(hop, "Hop index");
        Args.check(hop < hopCount(), "Hop index exceeds tracked route length");
        // With proxies [p0, p1], hop 0 gives p0, hop 1 gives p1 and hop 2 gives the target.
        return hop < proxies.length ? proxies[hop] : targetHost;
    }

    @Override
    public boolean isTunnelled() { return tunnelled == TunnelType.TUNNELLED; }

    @Override
    public boolean isLayered() { return layered == LayerType.LAYERED; }

    @Override
    public boolean isSecure() { return secure; }

    /**
     * The first proxy of the chain, or null for a direct route.
     */
    @Override
    public HttpHost getProxyHost() { return proxies.length == 0 ? null : proxies[0]; }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HttpRoute)) {
            return false;
        }
        final HttpRoute that = (HttpRoute) obj;
        // localAddress may be null, hence Objects.equals; the target was checked non-null in the
        // constructor.
        return secure == that.secure && tunnelled == that.tunnelled && layered == that.layered
                && targetHost.equals(that.targetHost)
                && Objects.equals(localAddress, that.localAddress)
                && Arrays.equals(proxies, that.proxies);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode keeps the hash consistent with the content comparison in equals.
        return Objects.hash(targetHost, localAddress, Arrays.hashCode(proxies), secure, tunnelled, layered);
    }
}
