/*
 * Tests for the ssl package's context builder and hostname verifiers. handshake runs a
 * one-connection TLS server on loopback with the key pair from SERVER_P12, connects with the
 * client context under test, optionally runs a verifier's socket check first, and returns the
 * client's session. The first test uses real handshakes to check trust decisions and name matching
 * against the peer certificate. The second calls verifyNames with plain name arrays to compare
 * strict, browser-compatible and allow-all rules for case, common names, wildcards and
 * country-code registries.
 */
package app.net.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class SslTest {

    /**
     * One password serves for both loading the PKCS12 store and unlocking its key in the key
     * manager factory.
     */
    private static final char[] PASS = "secret".toCharArray();
    /** Self-signed EC key pair: CN=legacy.test, SAN DNS *.example.test, example.test, IP 127.0.0.1. */
    private static final String SERVER_P12 =
            "MIIEJgIBAzCCA9AGCSqGSIb3DQEHAaCCA8EEggO9MIIDuTCCASAGCSqGSIb3DQEHAaCCAREEggENMIIBCTCCAQUGCyqGSIb3DQEM"
            + "CgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBSUNVRoRa9inP7q6jOTQm/JsN658QICJxACASAwDAYIKoZI"
            + "hvcNAgkFADAdBglghkgBZQMEASoEECFOqp/myqWjfBflRoGd5XsEUOKwfTGzdweafv27IAcfxmjcrzze/9T7rF4lFvpL198CtlI+"
            + "nU2Hgw8DwQ0reGkYoLT2w+XkRbDJlcMw1NsXj6fgVtsa2HD6tEdD9YznHkYnMTYwEQYJKoZIhvcNAQkUMQQeAgBzMCEGCSqGSIb3"
            + "DQEJFTEUBBJUaW1lIDE3OTc1MjE4MTkyMjQwggKRBgkqhkiG9w0BBwagggKCMIICfgIBADCCAncGCSqGSIb3DQEHATBmBgkqhkiG"
            + "9w0BBQ0wWTA4BgkqhkiG9w0BBQwwKwQUrUPtUnJC/k6LUE2l70bRNBSabHQCAicQAgEgMAwGCCqGSIb3DQIJBQAwHQYJYIZIAWUD"
            + "BAEqBBB6OG2vmsMAAvVMC9NRfyf8gIICALcGhX+GGwsOioUP2XeJ5vZlRnpeVXey30tP8CN7yFLjMDiOVExotGO0gymshUqRwMTz"
            + "eyP4+an11a4b9KA1YI7gsDtcqfFjayvtmhhYtrRNHP7TGjybzwjh++hO5Hkq/VPuXQPauWwa5GCWr8L3dFW+A6oOpjH3uwPH+Ajm"
            + "zRF93i7+YZU9+i3G1KOa+HKXT6RO66lw4t5Dt9qeDgRMFBDxPs46Oslju/3WwY4L5m8lmmeHhLrAkGGZVCV/EejNi3ZvdEE+jUmu"
            + "gxaBfZmtjkhl9ZqHcxxgk/g4RktLX/kiUHyBnMQr+ETyBLzZ/Awi9OK7L+zhdFa9uAovsVaUHCk5BraaRKlIhVgNB+aDl8QYsKZn"
            + "7umZ6ZGhm1+Igg/UEkPFKCN1TwG7oH3Db44jWPLBc31RZfAnJs677ADWnd8mbpRUku773KtRapRROuf8r179eH+gwgjVV9eLatdr"
            + "PsMHsmmE8YyT2ai5awVgZKG9YiTcrIkt1zphP2PtSlSWAqZDuQeMp7n98IRXnnQJ4A5lZV6ghFUFcvl50Tl0lzTiz5k51wWuI42P"
            + "xTk/QwJKNxOZygSyWLStNjB/9MgG9RXHFwJBM38SfxW2dqRastnsBqG7tvKySE7LHnhHoYH70nytxTZeNPPIPrLIhkN97eO8npcG"
            + "nUuzzyMa6ZQZQwWaME0wMTANBglghkgBZQMEAgEFAAQgIUgGxoGBSSPk4JPv5YwxZe+pmZjkYqcASKCgTRH9RtwEFKRq5bH9tDRb"
            + "/N9h/XwDrxvX0iFvAgInEA==";

    /**
     * Decodes the Base64 text and loads it as a PKCS12 store, building a new KeyStore on each
     * call.
     */
    private static KeyStore serverStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(SERVER_P12)), PASS);
        return ks;
    }

    /** TLS handshake with a loopback server holding the test key; checks the socket when asked. */
    private static SSLSession handshake(SSLContext client, SocketHostnameVerifier check, String host) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverStore(), PASS);
        // The server context gets key managers only; the null trust managers and random source
        // make JSSE use its defaults.
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 picks a free port and backlog 1 covers the single client. Try-with-resources
        // closes the server socket even when the client handshake throws.
        try (SSLServerSocket ss = (SSLServerSocket) server.getServerSocketFactory().createServerSocket(0, 1, loopback)) {
            // The peer accepts one connection, handshakes and then blocks on a read until the
            // client closes, so the client always has a counterpart. Its IOExceptions, such as a
            // rejected handshake, are ignored because the client side reports the failure.
            Thread peer = new Thread(() -> {
                try (SSLSocket s = (SSLSocket) ss.accept()) {
                    s.setSoTimeout(5000);
                    s.startHandshake();
                    s.getInputStream().read();
                } catch (IOException ignored) {
                }
            });
            // A daemon thread cannot keep the JVM alive if the peer gets stuck.
            peer.setDaemon(true);
            peer.start();
            try (SSLSocket c = (SSLSocket) client.getSocketFactory().createSocket(loopback, ss.getLocalPort())) {
                c.setSoTimeout(5000);
                // The check receives the expected host, so a host the certificate does not name
                // makes handshake throw SSLException, as in the other.test case.
                if (check != null) check.verifySocket(host, c);
                c.startHandshake();
                return c.getSession();
            } finally {
                // Waits up to 5 seconds for the peer; being in finally, this also runs when the
                // client throws.
                peer.join(5000);
            }
        }
    }

    @Test
    public void contextTrustsWhatTheOverrideOrTheStoreTrusts() throws Exception {
        List<String> asked = new ArrayList<>();
        // The override receives the peer chain, and returning true accepts it; asked records the
        // subject of chain[0], the leaf certificate.
        SSLContext overridden = new SslContextBuilder().addTrustManagers(null, (chain, authType) -> {
            asked.add(chain[0].getSubjectX500Principal().getName());
            return true;
        }).buildSSLContext();
        SSLSession session = handshake(overridden, new StrictHostnameVerifier(), "www.example.test");
        // The override is consulted exactly once for one handshake.
        assertEquals(1, asked.size());
        assertEquals("CN=legacy.test,O=Test", asked.get(0));

        // the names come from the peer certificate; alternative names win over the CN
        StrictHostnameVerifier strict = new StrictHostnameVerifier();
        // Matching ignores case. legacy.test fails although it is the CN because alternative names
        // are present. A strict wildcard covers one label only, so a.b.example.test fails strictly
        // but passes the browser-compatible verifier.
        assertTrue(strict.verify("WWW.example.test", session));
        assertTrue(strict.verify("example.test", session));
        assertTrue(strict.verify("127.0.0.1", session));
        assertFalse(strict.verify("legacy.test", session));
        assertFalse(strict.verify("a.b.example.test", session));
        assertTrue(new BrowserCompatibleHostnameVerifier().verify("a.b.example.test", session));
        assertTrue(new AllowAllHostnameVerifier().verify("other.test", session));
        assertThrows(SSLException.class,
                () -> handshake(overridden, new StrictHostnameVerifier(), "other.test"));

        // declined by the override: the default trust managers reject the self-signed key
        SSLContext declined = new SslContextBuilder().addTrustManagers(null, (chain, authType) -> false).buildSSLContext();
        assertThrows(SSLException.class, () -> handshake(declined, null, null));
        // a trust store holding it: trusted without an override
        handshake(new SslContextBuilder().addTrustStore(serverStore()).buildSSLContext(), null, null);
    }

    @Test
    public void hostnameRulesForCommonNamesAndWildcards() throws Exception {
        StrictHostnameVerifier strict = new StrictHostnameVerifier();
        BrowserCompatibleHostnameVerifier browser = new BrowserCompatibleHostnameVerifier();

        // Only the first entry of the second array is matched, without regard to case: Host.test
        // passes against host.TEST, while other.test, the second entry, fails. With no names at
        // all, verification throws.
        strict.verifyNames("Host.test", new String[] {"host.TEST", "other.test"}, null);
        assertThrows(SSLException.class, () -> strict.verifyNames("other.test", new String[] {"host.test", "other.test"}, null));
        assertThrows(SSLException.class, () -> strict.verifyNames("host.test", null, new String[0]));

        // A partial wildcard such as f* matches only a first label starting with that prefix. A
        // wildcard directly over a single-label suffix like *.test is rejected even for a
        // one-label host.
        strict.verifyNames("foo.example.test", null, new String[] {"f*.example.test"});
        assertThrows(SSLException.class, () -> strict.verifyNames("bar.example.test", null, new String[] {"f*.example.test"}));
        assertThrows(SSLException.class, () -> strict.verifyNames("x.test", null, new String[] {"*.test"}));
        assertThrows(SSLException.class, () -> strict.verifyNames("a.b.example.test", new String[] {"*.example.test"}, null));
        browser.verifyNames("a.b.example.test", new String[] {"*.example.test"}, null);

        // a wildcard over a country registry only in browser-compatible mode
        assertThrows(SSLException.class, () -> strict.verifyNames("shop.co.uk", new String[] {"*.co.uk"}, null));
        // *.foo.uk still passes in strict mode, so the strict refusal applies to co.uk and not to
        // every .uk name.
        strict.verifyNames("shop.foo.uk", new String[] {"*.foo.uk"}, null);
        browser.verifyNames("shop.co.uk", new String[] {"*.co.uk"}, null);
        // An IP address is not matched by a wildcard pattern, even by the browser-compatible
        // verifier.
        assertThrows(SSLException.class, () -> browser.verifyNames("10.0.0.1", null, new String[] {"*.0.0.1"}));

        // Allow-all accepts even when no names are given.
        new AllowAllHostnameVerifier().verifyNames("any.test", null, null);
    }
}
