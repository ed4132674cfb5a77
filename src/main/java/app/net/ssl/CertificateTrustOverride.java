package app.net.ssl;

import java.security.cert.X509Certificate;

/**
 * <p>Decides whether a server certificate chain is trusted without the
 * default trust check.</p>
 *
 */
public interface CertificateTrustOverride {

    boolean shouldTrust(X509Certificate[] chain, String authType);

}
