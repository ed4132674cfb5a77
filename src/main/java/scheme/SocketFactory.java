package scheme;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

@Deprecated
public interface SocketFactory {
    public boolean isSecure(Socket socket);

    public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress, params.ConnectionParams connectionParams) throws IOException;

    public Socket createSocket(params.ConnectionParams connectionParams) throws IOException;
}
