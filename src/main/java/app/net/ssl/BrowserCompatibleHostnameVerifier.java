/*
 * Non-strict hostname check. verifyNames hands the names to the base class's verifyHost with
 * strict set to false, and isNameAllowed accepts every name.
 */
package app.net.ssl;

import javax.net.ssl.SSLException;

/**
 * <p>Hostname verification in non-strict mode.</p>
 */
public class BrowserCompatibleHostnameVerifier extends BaseHostnameVerifier {

    public BrowserCompatibleHostnameVerifier() {
        super();
    }

    @Override
    public final void verifyNames(
            final String host, final String[] cns, final String[] subjectAlts)
            throws SSLException {
        verifyHost(host, cns, subjectAlts, false);
    }

    @Override
    boolean isNameAllowed(final String name) {
        // Non-strict mode accepts every name.
        return true;
    }

    @Override
    public final String toString() {
        // Fixed label naming this verifier's mode.
        return "BROWSER_COMPATIBLE";
    }

}
