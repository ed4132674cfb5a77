package app.net.ssl;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>Helper class for setting up an SSLContext.</p>
 *
 * <p>If no protocol is specified, {@code TLS} will be used.</p>
 *
 */
public class SslContextBuilder {

    private String protocol;
    private Set<KeyManager> keyManagers = new HashSet<>();
    private Set<TrustManager> trustManagers = new HashSet<>();
    private SecureRandom secureRandom; // Can be null.

    /**
     * Builds an SSLContext.
     *
     * @return The built SSLContext.
     * @throws KeyManagementException If the context can't be initialised
     * @throws NoSuchAlgorithmException If there is no such algorithm
     */
    public SSLContext buildSSLContext() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(
                protocol == null ? "TLS" : protocol);
        KeyManager[] km = null;
        if (!keyManagers.isEmpty())
          km = keyManagers.toArray(new KeyManager[keyManagers.size()]);
        TrustManager[] tm = null;
        if (!trustManagers.isEmpty())
          tm = trustManagers.toArray(new TrustManager[trustManagers.size()]);
        context.init(km, tm, secureRandom);
        return context;
    }

    /**
     * Adds TrustManager to this SslContextBuilder.
     *
     * @param truststore KeyStore of certificates
     * @param trustOverride Trust override
     * @return This SslContextBuilder.
     * @throws KeyStoreException Generic KeyStore exception
     * @throws NoSuchAlgorithmException If there is no such algorithm
     */
    public SslContextBuilder addTrustManagers(KeyStore truststore,
            CertificateTrustOverride trustOverride)
            throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory tmf = TrustManagerFactory.
                getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        TrustManager[] tms = tmf.getTrustManagers();
        if (tms != null) {
            if (trustOverride != null) {
                for (int i = 0; i < tms.length; i++ ) {
                    //we only modify X509 trust managers
                    if (tms[i] instanceof X509TrustManager) {
                        tms[i] = new OverrideTrustManager(
                                (X509TrustManager)tms[i],trustOverride);
                    }
                }
            }
            for (TrustManager tm: tms) {
                trustManagers.add(tm);
            }
        }
        return this;
    }

    /**
     * Adds a TrustStore to this SslContextBuilder.
     * @param store KeyStore of certificates
     * @return This SslContextBuilder.
     * @throws KeyStoreException If the trust store can't be used.
     * @throws NoSuchAlgorithmException If there is no such algorithm.
     */
    public SslContextBuilder addTrustStore(KeyStore store)
            throws KeyStoreException, NoSuchAlgorithmException {
        return addTrustManagers(store, null);
    }

    static class OverrideTrustManager implements X509TrustManager {

        private final X509TrustManager delegate;
        private final CertificateTrustOverride override;

        OverrideTrustManager(X509TrustManager delegate,
                CertificateTrustOverride trustOverride)
        {
            this.delegate = delegate;
            this.override = trustOverride;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                String authType)
                throws CertificateException
        {
            if (!override.shouldTrust(chain, authType)) {
                delegate.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate [] chain,
                String authType)
                throws CertificateException
        {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

}
