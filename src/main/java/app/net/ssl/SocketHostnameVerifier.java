package app.net.ssl;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

/**
 * <p>Extended version of HostnameVerifier with access to underlying SSLSocket.</p>
 *
 */
public interface SocketHostnameVerifier extends HostnameVerifier {

    //Hostname verification from certificate
	/**
	 * Verify the hostname from certficate.
	 *
	 * @param hostname Host to be verified
	 * @param subjectCNs Common names of the certificate subject
	 * @param subjectAlts Subject alternative names
	 */
    void verifyNames(String hostname, String[] subjectCNs, String[] subjectAlts)
        throws SSLException;

    //Hostname verification from socket
    void verifySocket(String hostname, SSLSocket sslSocket)
        throws IOException;

}
