/*
 * Describes a connection scheme by its lowercased name, its default port and its socket factory,
 * and records whether that factory can layer sockets. Both constructors validate their arguments.
 * Legacy and flag-based layered factories are wrapped in adapters, so getSocketFactory returns a
 * SocketFactory either way. Equality and hashing use the name, default port and layered flag, not
 * the factory.
 */
package scheme;

import org.apache.http.util.Args;
import org.apache.http.util.LangUtils;

import java.util.Locale;

@Deprecated
public final class Scheme {
    private final String name;
    private final SocketFactory socketFactory;
    private final int defaultPort;
    private final boolean layered;
    private String stringRep;

    public Scheme(String name, int port, SocketFactory factory) {
        Args.notNull(name, "Scheme name");
        // Args.check throws IllegalArgumentException when the port lies outside 1 to 65535.
        Args.check(port > 0 && port <= 65535, "Port is invalid");
        Args.notNull(factory, "Socket factory");
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so that e.g. HTTPS
        // becomes https everywhere.
        this.name = name.toLowerCase(Locale.ENGLISH);
        this.defaultPort = port;
        // A factory that is already a LayeredSocketFactory is kept as is; only the flag-based kind
        // needs the adapter.
        if (factory instanceof LayeredSocketFactory) {
            this.layered = true;
            this.socketFactory = factory;
        } else if (factory instanceof BasicLayeredSocketFactory) {
            this.layered = true;
            this.socketFactory = new BasicLayeredSocketFactoryAdapter((BasicLayeredSocketFactory) factory);
        } else {
            this.layered = false;
            this.socketFactory = factory;
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Scheme)) {
            return false;
        }
        Scheme other = (Scheme) obj;
        // Two schemes with different factories but the same name, port and layered flag are equal.
        return this.name.equals(other.name) && this.defaultPort == other.defaultPort && this.layered == other.layered;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return LangUtils.hashCode(LangUtils.hashCode(LangUtils.hashCode(LangUtils.HASH_SEED, this.defaultPort), this.name), this.layered);
    }

    @Override // java.lang.Object
    public final String toString() {
        // Built on first use and then cached; e.g. name http with port 80 gives http:80.
        if (this.stringRep == null) {
            this.stringRep = this.name + ":" + Integer.toString(this.defaultPort);
        }
        return this.stringRep;
    }

    public final int getDefaultPort() {
        return this.defaultPort;
    }

    public final String getName() {
        return this.name;
    }

    public final SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public final boolean isLayered() {
        return this.layered;
    }

    // falls back to the default port when no positive port is given
    public final int resolvePort(int port) {
        // Any port of zero or below counts as unset. For example, with a default of 443,
        // resolvePort(-1) gives 443 and resolvePort(8443) gives 8443.
        return port <= 0 ? this.defaultPort : port;
    }

    @Deprecated
    public Scheme(String name, LegacySocketFactory factory, int port) {
        Args.notNull(name, "Scheme name");
        Args.notNull(factory, "Socket factory");
        Args.check(port > 0 && port <= 65535, "Port is invalid");
        this.name = name.toLowerCase(Locale.ENGLISH);
        // Legacy factories are always wrapped; the layered kind gets the adapter that also
        // supplies createLayeredSocket.
        if (factory instanceof LegacyLayeredSocketFactory) {
            this.socketFactory = new LegacyLayeredSocketFactoryAdapter((LegacyLayeredSocketFactory) factory);
            this.layered = true;
        } else {
            this.socketFactory = new LegacySocketFactoryAdapter(factory);
            this.layered = false;
        }
        this.defaultPort = port;
    }
}
