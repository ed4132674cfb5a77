/*
 * Presents a BasicLayeredSocketFactory as a LayeredSocketFactory, which is how Scheme stores such
 * factories. isSecure, connectSocket and createSocket pass straight through to the wrapped
 * factory. Only the layered call changes shape between the two contracts.
 */
package scheme;

import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

@Deprecated
class BasicLayeredSocketFactoryAdapter implements LayeredSocketFactory {
    private final BasicLayeredSocketFactory factory;

    BasicLayeredSocketFactoryAdapter(BasicLayeredSocketFactory factory) {
        this.factory = factory;
    }

    @Override // scheme.SocketFactory
    public boolean isSecure(Socket socket) {
        return this.factory.isSecure(socket);
    }

    @Override // scheme.SocketFactory
    public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpParams connectionParams) throws IOException {
        return this.factory.connectSocket(socket, remoteAddress, localAddress, connectionParams);
    }

    @Override // scheme.SocketFactory
    public Socket createSocket(HttpParams connectionParams) throws IOException {
        return this.factory.createSocket(connectionParams);
    }

    @Override // scheme.LayeredSocketFactory
    public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams connectionParams) throws IOException {
        // The connection parameters are dropped and the flag is always passed as true.
        return this.factory.createLayeredSocket(socket, host, port, true);
    }
}
