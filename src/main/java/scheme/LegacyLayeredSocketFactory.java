/*
 * Legacy socket factory contract with a layered-socket call that takes a boolean flag.
 */
package scheme;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public interface LegacyLayeredSocketFactory extends LegacySocketFactory {
    Socket createLayeredSocket(Socket socket, String host, int port, boolean flag) throws IOException;
}
