/*
 * Adapts a LegacyLayeredSocketFactory to LayeredSocketFactory, inheriting the plain socket methods
 * from LegacySocketFactoryAdapter and adding the layered call.
 */
package scheme;

import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.Socket;

@Deprecated
class LegacyLayeredSocketFactoryAdapter extends LegacySocketFactoryAdapter implements LayeredSocketFactory {
    /**
     * Kept separately because the superclass holds the same factory in a private field whose type
     * lacks createLayeredSocket.
     */
    private final LegacyLayeredSocketFactory layeredFactory;

    LegacyLayeredSocketFactoryAdapter(LegacyLayeredSocketFactory layeredFactory) {
        super(layeredFactory);
        this.layeredFactory = layeredFactory;
    }

    @Override // scheme.LayeredSocketFactory
    public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams connectionParams) throws IOException {
        // The parameters are ignored and the flag is always true.
        return this.layeredFactory.createLayeredSocket(socket, host, port, true);
    }
}
