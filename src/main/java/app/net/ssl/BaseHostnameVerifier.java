package app.net.ssl;

import org.apache.http.conn.util.InetAddressUtils;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.security.auth.x500.X500Principal;

/**
 * Checks a host name against the server certificate: its DNS and IP subject alternative names
 * when it has any, else the most specific common name (CN). Subclasses choose the wildcard rules
 * in {@link #verifyNames}.
 */
public abstract class BaseHostnameVerifier implements SocketHostnameVerifier {

    /** Second-level labels under which a country-code wildcard such as *.co.uk is refused. */
    private static final List<String> COUNTRY_2LDS = Arrays.asList(
            "ac", "co", "com", "ed", "edu", "go", "gouv", "gov", "info", "lg", "ne", "net", "or", "org");

    public BaseHostnameVerifier() {
        super();
    }

    @Override
    public final boolean verify(final String host, final SSLSession session) {
        try {
            verifyCertificate(host, session.getPeerCertificates());
            return true;
        } catch (final SSLException ex) {
            return false;
        }
    }

    @Override
    public final void verifySocket(final String host, final SSLSocket ssl) throws IOException {
        SSLSession session = ssl.getSession();
        if (session == null) {
            ssl.startHandshake();
            session = ssl.getSession();
        }
        verifyCertificate(host, session.getPeerCertificates());
    }

    private void verifyCertificate(final String host, final Certificate[] chain) throws SSLException {
        final X509Certificate cert = (X509Certificate) chain[0];
        verifyNames(host, getCNs(cert), getSubjectAlts(cert));
    }

    /**
     * Matches the host against the alternative names if there are any, else against cns[0].
     * A leftmost label "*" or "prefix*" is a wildcard when the name has at least three labels,
     * the host is no IP address and {@link #isNameAllowed} accepts the name; when strict, it
     * stands for exactly one label.
     */
    final void verifyHost(final String host, final String[] cns, final String[] subjectAlts,
                          final boolean strict) throws SSLException {
        final List<String> names = new ArrayList<String>();
        if (subjectAlts != null && subjectAlts.length > 0) {
            names.addAll(Arrays.asList(subjectAlts));
        } else if (cns != null && cns.length > 0 && cns[0] != null) {
            names.add(cns[0]);
        }
        if (names.isEmpty()) {
            throw new SSLException("Certificate for <" + host + "> doesn't contain CN or DNS subjectAlt");
        }
        final String normalizedHost = host.trim().toLowerCase(Locale.ROOT);
        for (final String name : names) {
            if (matches(normalizedHost, name.toLowerCase(Locale.ROOT), strict)) {
                return;
            }
        }
        throw new SSLException("hostname in certificate didn't match: <" + host + "> != " + names);
    }

    private boolean matches(final String host, final String name, final boolean strict) {
        final String[] labels = name.split("\\.");
        final boolean wildcard = labels.length >= 3 && labels[0].endsWith("*")
                && isNameAllowed(name) && !isIpAddress(host);
        if (!wildcard) {
            return host.equals(name);
        }
        final String prefix = labels[0].substring(0, labels[0].length() - 1);
        final String suffix = name.substring(labels[0].length());
        if (!host.startsWith(prefix) || !host.endsWith(suffix)
                || host.length() < prefix.length() + suffix.length()) {
            return false;
        }
        final String covered = host.substring(prefix.length(), host.length() - suffix.length());
        return !strict || covered.indexOf('.') < 0;
    }

    /**
     * Whether a wildcard name may be used; names like *.co.uk that would cover a whole
     * country-code registry are refused.
     */
    boolean isNameAllowed(final String name) {
        final String[] labels = name.split("\\.");
        if (labels.length != 3 || labels[2].length() != 2) {
            return true;
        }
        return !COUNTRY_2LDS.contains(labels[1]);
    }

    private static boolean isIpAddress(final String host) {
        return InetAddressUtils.isIPv4Address(host) || InetAddressUtils.isIPv6Address(host);
    }

    /** The CN values of the subject, most specific first. */
    static String[] getCNs(final X509Certificate cert) {
        final String dn = cert.getSubjectX500Principal().getName(X500Principal.RFC2253);
        final List<String> cns = new ArrayList<String>();
        final StringBuilder part = new StringBuilder();
        for (int i = 0; i <= dn.length(); i++) {
            final char c = i < dn.length() ? dn.charAt(i) : ',';
            if (c == '\\' && i + 1 < dn.length()) {
                part.append(dn.charAt(++i));
            } else if (c == ',' || c == '+') {
                final String attr = part.toString();
                final int eq = attr.indexOf('=');
                if (eq > 0) {
                    final String type = attr.substring(0, eq).trim();
                    if (type.equalsIgnoreCase("CN") || type.equals("2.5.4.3")) {
                        cns.add(attr.substring(eq + 1));
                    }
                }
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        return cns.isEmpty() ? null : cns.toArray(new String[cns.size()]);
    }

    /** The DNS (type 2) and IP address (type 7) subject alternative names. */
    static String[] getSubjectAlts(final X509Certificate cert) {
        final List<String> alts = new ArrayList<String>();
        Collection<List<?>> entries = null;
        try {
            entries = cert.getSubjectAlternativeNames();
        } catch (final CertificateParsingException ignore) {
        }
        if (entries != null) {
            for (final List<?> entry : entries) {
                final int type = ((Integer) entry.get(0)).intValue();
                if (type == 2 || type == 7) {
                    alts.add((String) entry.get(1));
                }
            }
        }
        return alts.isEmpty() ? null : alts.toArray(new String[alts.size()]);
    }
}
