package net.rentarex;

import android.net.Uri;

import java.util.Locale;

public final class ServerEndpoint {
    public final String host;
    public final String path;
    /**
     * Defaults to HTTPS and can be changed per endpoint.
     */
    public UrlScheme scheme = UrlScheme.HTTPS;

    public ServerEndpoint(String hostname, String hostpath) {
        // The "backend.url" setting (such as http://127.0.0.1:8080) points every endpoint at
        // another server; without it the given host is used.
        String backend = System.getProperty("backend.url");
        if (backend != null) {
            Uri uri = Uri.parse(backend);
            hostname = uri.getEncodedAuthority();
            scheme = UrlScheme.valueOf(uri.getScheme().toUpperCase(Locale.ROOT));
        }
        host = hostname;
        path = hostpath;
    }
}
