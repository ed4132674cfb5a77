package app.net.ssl;

/**
 * <p>The ALLOW_ALL HostnameVerifier essentially turns hostname verification
 * off. This implementation is a no-op, and never throws the SSLException.</p>
 */
public class AllowAllHostnameVerifier extends BaseHostnameVerifier {

    public AllowAllHostnameVerifier() {
        super();
    }

    @Override
    public final void verifyNames(
            final String host, final String[] cns, final String[] subjectAlts) {
        // Allow everything - so never blowup.
    }

    @Override
    public final String toString() {
        return "ALLOW_ALL";
    }

}
