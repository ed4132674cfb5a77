/*
 * Socket factory contract whose layered-socket call takes a boolean flag instead of connection
 * parameters.
 */
package scheme;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface BasicLayeredSocketFactory extends SocketFactory {
    Socket createLayeredSocket(Socket socket, String host, int port, boolean flag) throws IOException;
}
