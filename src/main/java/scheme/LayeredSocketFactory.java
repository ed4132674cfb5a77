/*
 * Socket factory that can also create a socket layered over an existing one for a host and port;
 * Scheme marks such factories as layered.
 */
package scheme;

import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LayeredSocketFactory extends SocketFactory {
    Socket createLayeredSocket(Socket socket, String host, int port, HttpParams connectionParams) throws IOException;
}
