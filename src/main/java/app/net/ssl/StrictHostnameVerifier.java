/*
 * Strict hostname check. verifyNames passes the host, common names and subject alternative names
 * to the base class's verifyHost with strict set to true, and lets any SSLException it raises
 * propagate.
 */
package app.net.ssl;

import javax.net.ssl.SSLException;

/**
 * <p>Hostname verification in strict mode.</p>
 */
public class StrictHostnameVerifier extends BaseHostnameVerifier {

    public StrictHostnameVerifier() {
        super();
    }

    @Override
    public final void verifyNames(
            final String host, final String[] cns, final String[] subjectAlts)
            throws SSLException {
        verifyHost(host, cns, subjectAlts, true);
    }

    @Override
    public final String toString() {
        return "STRICT";
    }

}
