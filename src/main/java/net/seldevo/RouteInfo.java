/*
 * Read-only view of a connection route: target, optional local address, hops, and tunnel, layer
 * and security flags, as compared by RouteComparator.
 */
package net.seldevo;

import org.apache.http.HttpHost;

import java.net.InetAddress;

public interface RouteInfo {

    public HttpHost getTargetHost();

    public InetAddress getLocalAddress();

    public int hopCount();

    public HttpHost getHop(int hop);

    public boolean isTunnelled();

    public boolean isLayered();

    public boolean isSecure();

    public HttpHost getProxyHost();

    public enum TunnelType {
        PLAIN, TUNNELLED
    }

    public enum LayerType {
        PLAIN, LAYERED
    }

}
