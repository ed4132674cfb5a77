/*
 * Immutable record of where a cookie came from (host, port, path and secure flag), checked and
 * normalized once in the constructor.
 */
package app.cookie;

import org.apache.http.util.Args;

import java.util.Locale;

/**
 * Cookie origin details. This class is immutable and therefore
 * thread-safe.
 */
public final class CookieOrigin {

    private final String host;
    private final int port;
    private final String path;
    private final boolean secure;

    public CookieOrigin(final String host, int port, final String path, boolean secure) {
        super();
        // Args rejects a blank host, a negative port or a null path with an exception, so no
        // getter ever returns null.
        Args.notBlank(host, "Host");
        Args.notNegative(port, "Port");
        Args.notNull(path, "Path");
        // Lowercased with a fixed locale so that host comparisons do not vary with the default
        // locale.
        this.host = host.toLowerCase(Locale.ENGLISH);
        this.port = port;
        // A whitespace-only path becomes "/", while a non-blank path is stored untrimmed.
        if (path.trim().length() != 0) {
            this.path = path;
        } else {
            this.path = "/";
        }
        this.secure = secure;
    }

    public String getHost() {
        return this.host;
    }

    public String getPath() {
        return this.path;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isSecure() {
        return this.secure;
    }

    @Override
    public String toString() {
        // For a secure origin on host h, port 443 and path /a, this yields [(secure)h:443/a].
        final StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        if (this.secure) {
            buffer.append("(secure)");
        }
        buffer.append(this.host);
        buffer.append(':');
        buffer.append(Integer.toString(this.port));
        buffer.append(this.path);
        buffer.append(']');
        return buffer.toString();
    }

}
