package net.rentarex;

public final class ServerEndpoint {
    public final String host;
    public final String path;
    /**
     * Defaults to HTTPS and can be changed per endpoint; host and path are fixed.
     */
    public UrlScheme scheme = UrlScheme.HTTPS;

    public ServerEndpoint(String hostname, String hostpath) {
        host = hostname;
        path = hostpath;
    }
}
