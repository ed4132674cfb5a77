/*
 * Lets a LegacySocketFactory serve where a SocketFactory is needed. It converts socket-address
 * arguments into the separate host, port and local values that the legacy contract takes. Scheme's
 * legacy constructor wraps plain legacy factories in this class.
 */
package scheme;

import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

@Deprecated
class LegacySocketFactoryAdapter implements SocketFactory {
    private final LegacySocketFactory factory;

    LegacySocketFactoryAdapter(LegacySocketFactory factory) {
        this.factory = factory;
    }

    @Override // scheme.SocketFactory
    public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpParams connectionParams) throws IOException {
        String hostName = remoteAddress.getHostName();
        int port = remoteAddress.getPort();
        InetAddress localInetAddress = localAddress != null ? localAddress.getAddress() : null;
        // With no local address, null and port 0 are passed. For example, remote host h on port
        // 443 with no local address becomes connectSocket(socket, h, 443, null, 0, params).
        int localPort = localAddress != null ? localAddress.getPort() : 0;
        return this.factory.connectSocket(socket, hostName, port, localInetAddress, localPort, connectionParams);
    }

    @Override // scheme.SocketFactory
    public Socket createSocket(HttpParams connectionParams) throws IOException {
        // The connection parameters are dropped because the legacy createSocket takes none.
        return this.factory.createSocket();
    }

    // equal to another adapter or to the wrapped factory itself
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Two adapters are equal when their wrapped factories are equal.
        if (obj instanceof LegacySocketFactoryAdapter) {
            return this.factory.equals(((LegacySocketFactoryAdapter) obj).factory);
        }
        return this.factory.equals(obj);
    }

    public int hashCode() {
        // Uses the wrapped factory's hash, so values that equals treats as equal also hash alike.
        return this.factory.hashCode();
    }

    @Override // scheme.SocketFactory
    public boolean isSecure(Socket socket) {
        return this.factory.isSecure(socket);
    }
}
