/*
 * Older socket factory contract. It takes the remote host and port, and the local address and
 * port, as separate values, and creates sockets without connection parameters.
 */
package scheme;

import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

@Deprecated
public interface LegacySocketFactory {
    public boolean isSecure(Socket socket);

    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams connectionParams) throws IOException;

    public Socket createSocket() throws IOException;
}
