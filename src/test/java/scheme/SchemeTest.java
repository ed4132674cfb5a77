/*
 * Tests Scheme: its name is lower-cased, a port of 0 or less resolves to the default, and
 * factories of the older socket interfaces are wrapped in adapters to SocketFactory or
 * LayeredSocketFactory. Legacy and Basic are recording fakes for the two layered interfaces, and
 * plainLegacy records its connects. All of them append to calls, so the assertions check the exact
 * arguments each adapter passes on.
 */
package scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SchemeTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * Every fake's createSocket returns this one socket, so assertSame can prove the adapter
     * passes it through.
     */
    private final Socket socket = new Socket();

    private class Legacy implements LegacyLayeredSocketFactory {
        public boolean isSecure(Socket s) { return true; }
        public Socket connectSocket(Socket s, String host, int port, InetAddress local, int localPort, HttpParams p) {
            calls.add("connect " + host + ":" + port + " from " + local + ":" + localPort);
            return s;
        }
        public Socket createSocket() { return socket; }
        public Socket createLayeredSocket(Socket s, String host, int port, boolean flag) {
            calls.add("layer " + host + ":" + port + " " + flag);
            return s;
        }
    }

    private class Basic implements BasicLayeredSocketFactory {
        public boolean isSecure(Socket s) { return false; }
        public Socket connectSocket(Socket s, InetSocketAddress remote, InetSocketAddress local, HttpParams p) { return s; }
        public Socket createSocket(HttpParams p) { return socket; }
        public Socket createLayeredSocket(Socket s, String host, int port, boolean flag) {
            calls.add("basic " + host + ":" + port + " " + flag);
            return s;
        }
    }

    @Test
    public void schemesResolvePortsAndAdaptFactories() throws Exception {
        LegacySocketFactory plainLegacy = new LegacySocketFactory() {
            public boolean isSecure(Socket s) { return false; }
            public Socket connectSocket(Socket s, String host, int port, InetAddress local, int localPort, HttpParams p) {
                calls.add("plain " + host + ":" + port + " from " + local + ":" + localPort);
                return s;
            }
            public Socket createSocket() { return socket; }
        };
        Scheme http = new Scheme("HTTP", plainLegacy, 80);
        assertEquals("http:80", http.toString());
        assertFalse(http.isLayered());
        // resolvePort maps -1 and 0 to the default 80 and keeps any other port, such as 8080.
        assertEquals(80, http.resolvePort(-1));
        assertEquals(80, http.resolvePort(0));
        assertEquals(8080, http.resolvePort(8080));
        SocketFactory adapted = http.getSocketFactory();
        // The adapter compares equal to the legacy factory it wraps and shares its hash code.
        assertTrue(adapted.equals(plainLegacy));
        assertEquals(plainLegacy.hashCode(), adapted.hashCode());
        assertSame(socket, adapted.createSocket(new BasicHttpParams()));
        // The adapter splits the remote address into host and port. A null local address arrives
        // as null and port 0; a given one arrives as its address and port 5000.
        adapted.connectSocket(socket, InetSocketAddress.createUnresolved("host.test", 81), null, null);
        InetAddress loop = InetAddress.getLoopbackAddress();
        adapted.connectSocket(socket, InetSocketAddress.createUnresolved("host.test", 82), new InetSocketAddress(loop, 5000), null);
        assertEquals("plain host.test:81 from null:0", calls.get(0));
        assertEquals("plain host.test:82 from " + loop + ":5000", calls.get(1));

        Scheme legacyTls = new Scheme("https", new Legacy(), 443);
        assertTrue(legacyTls.isLayered());
        LayeredSocketFactory layered = (LayeredSocketFactory) legacyTls.getSocketFactory();
        assertTrue(layered.isSecure(socket));
        // The adapter passes host and port through unchanged, and true for the flag, as the
        // recorded "layer tls.test:443 true" shows.
        layered.createLayeredSocket(socket, "tls.test", 443, new BasicHttpParams());
        assertEquals("layer tls.test:443 true", calls.get(2));

        Basic basic = new Basic();
        // With the port given first, the constructor takes the Basic interface; its adapter also
        // passes true for the flag, even with null params.
        Scheme basicTls = new Scheme("https", 443, basic);
        assertTrue(basicTls.isLayered());
        ((LayeredSocketFactory) basicTls.getSocketFactory()).createLayeredSocket(socket, "b.test", 8443, null);
        assertEquals("basic b.test:8443 true", calls.get(3));

        // Two https:443 schemes with different layered factories are equal, while one built on the
        // plain adapter is not.
        assertEquals(legacyTls, basicTls);
        assertEquals(legacyTls.hashCode(), basicTls.hashCode());
        assertNotEquals(basicTls, new Scheme("https", 443, adapted));
        // A factory that already implements SocketFactory is kept as it is, not wrapped again.
        assertSame(adapted, new Scheme("x", 1, adapted).getSocketFactory());
        // Ports 0 and 65536 and a null legacy factory are all rejected.
        assertThrows(IllegalArgumentException.class, () -> new Scheme("x", 0, basic));
        assertThrows(IllegalArgumentException.class, () -> new Scheme("x", 65536, basic));
        assertThrows(IllegalArgumentException.class, () -> new Scheme("x", (LegacySocketFactory) null, 80));
    }
}
