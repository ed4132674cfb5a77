/*
 * Contract for creating sockets, connecting them to a remote address with a local address and
 * connection parameters, and telling whether a socket is secure.
 */
package scheme;

import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

@Deprecated
public interface SocketFactory {
    public boolean isSecure(Socket socket);

    public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpParams connectionParams) throws IOException;

    public Socket createSocket(HttpParams connectionParams) throws IOException;
}
