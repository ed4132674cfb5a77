/*
 * Static URI helpers for HTTP requests: extracting an HttpHost, resolving a reference against a
 * base, canonicalizing, and rewriting a URI toward a target host or into relative form.
 * resolveReference routes query-only references to resolveQueryReference and others through
 * URI.resolve then normalizeUri; canonicalizeUri and rewriteUri edit components through UriBuilder
 * and return opaque URIs untouched.
 */
package app.uri;

import org.apache.http.HttpHost;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import org.apache.http.util.Args;
import org.apache.http.util.TextUtils;

public class UriUtils {
    public UriUtils() {
    }

    /**
     * Returns null for a null or relative URI and when no non-blank host can be found.
     */
    public static HttpHost extractHost(URI uri) {
        if (uri == null) {
            return null;
        } else {
            HttpHost target = null;
            if (uri.isAbsolute()) {
                int port = uri.getPort();
                String host = uri.getHost();
                // URI.getHost is null when the authority is not a valid server name, such as one
                // with an underscore, so it is parsed by hand: "user@my_host:8080" drops text up
                // to '@', reads port 8080 and keeps "my_host".
                if (host == null) {
                    host = uri.getAuthority();
                    if (host != null) {
                        int at = host.indexOf('@');
                        if (at >= 0) {
                            if (host.length() > at + 1) {
                                host = host.substring(at + 1);
                            } else {
                                host = null;
                            }
                        }

                        if (host != null) {
                            int colon = host.indexOf(':');
                            if (colon >= 0) {
                                int pos = colon + 1;
                                int len = 0;

                                for (int i = pos; i < host.length() && Character.isDigit(host.charAt(i)); ++i) {
                                    ++len;
                                }

                                // Only the digit run right after the colon is parsed; a value too
                                // large for int is ignored and the port from getPort stays.
                                if (len > 0) {
                                    try {
                                        port = Integer.parseInt(host.substring(pos, pos + len));
                                    } catch (NumberFormatException ignored) {
                                    }
                                }

                                host = host.substring(0, colon);
                            }
                        }
                    }
                }

                String scheme = uri.getScheme();
                if (!TextUtils.isBlank(host)) {
                    target = new HttpHost(host, port, scheme);
                }
            }

            return target;
        }
    }

    // Removes dot segments and lowercases scheme and authority.
    private static URI normalizeUri(URI uri) {
        // Only hierarchical URIs with an authority are rebuilt, and they must be absolute or
        // Args.check throws IllegalArgumentException; others are returned as given.
        if (!uri.isOpaque() && uri.getAuthority() != null) {
            Args.check(uri.isAbsolute(), "Base URI must be absolute");
            String path = uri.getPath() == null ? "" : uri.getPath();
            String[] inputSegments = path.split("/");
            Stack<String> outputSegments = new Stack();
            String[] segments = inputSegments;
            int segmentCount = inputSegments.length;

            // Empty and "." segments are skipped and ".." pops the previous one, never going above
            // the root: "/a/./b/../c/" keeps a and c, and "/../x" keeps only x.
            for (int index = 0; index < segmentCount; ++index) {
                String inputSegment = segments[index];
                if (inputSegment.length() != 0 && !".".equals(inputSegment)) {
                    if ("..".equals(inputSegment)) {
                        if (!outputSegments.isEmpty()) {
                            outputSegments.pop();
                        }
                    } else {
                        outputSegments.push(inputSegment);
                    }
                }
            }

            StringBuilder outputBuffer = new StringBuilder();
            Iterator<String> segmentIterator = outputSegments.iterator();

            while (segmentIterator.hasNext()) {
                String outputSegment = segmentIterator.next();
                outputBuffer.append('/').append(outputSegment);
            }

            // Keeps a trailing slash; an empty path also matches since both sides are -1, so ""
            // becomes "/".
            if (path.lastIndexOf('/') == path.length() - 1) {
                outputBuffer.append('/');
            }

            try {
                // Locale.ENGLISH keeps lowercasing independent of the device locale; the whole
                // authority, user info included, is lowercased.
                URI result = new URI(uri.getScheme().toLowerCase(Locale.ENGLISH), uri.getAuthority().toLowerCase(Locale.ENGLISH), outputBuffer.toString(), null, null);
                if (uri.getQuery() == null && uri.getFragment() == null) {
                    return result;
                } else {
                    // Query and fragment are appended in raw form after the rebuild, keeping their
                    // escapes as they were instead of passing them through the URI constructor.
                    StringBuilder buffer = new StringBuilder(result.toASCIIString());
                    if (uri.getQuery() != null) {
                        buffer.append('?').append(uri.getRawQuery());
                    }

                    if (uri.getFragment() != null) {
                        buffer.append('#').append(uri.getRawFragment());
                    }

                    return URI.create(buffer.toString());
                }
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            return uri;
        }
    }

    public static URI resolveReference(URI baseURI, URI reference) {
        Args.notNull(baseURI, "Base URI");
        Args.notNull(reference, "Reference URI");
        String s = reference.toString();
        if (s.startsWith("?")) {
            return resolveQueryReference(baseURI, reference);
        } else {
            boolean emptyReference = s.length() == 0;
            if (emptyReference) {
                reference = URI.create("#");
            }

            URI resolved = baseURI.resolve(reference);
            if (emptyReference) {
                String resultString = resolved.toString();
                resolved = URI.create(resultString.substring(0, resultString.indexOf('#')));
            }

            return normalizeUri(resolved);
        }
    }

    private static URI resolveQueryReference(URI baseURI, URI reference) {
        String baseUri = baseURI.toString();
        if (baseUri.indexOf('?') > -1) {
            baseUri = baseUri.substring(0, baseUri.indexOf('?'));
        }

        return URI.create(baseUri + reference.toString());
    }

    /**
     * Opaque URIs such as mailto: come back unchanged; otherwise user info and fragment are
     * dropped, an empty path becomes "/", and the host is lowercased with Locale.ENGLISH.
     */
    public static URI canonicalizeUri(URI uri) throws URISyntaxException {
        Args.notNull(uri, "URI");
        if (uri.isOpaque()) {
            return uri;
        } else {
            UriBuilder buf = new UriBuilder(uri);
            if (buf.getUserInfo() != null) {
                buf.setUserInfo(null);
            }

            if (TextUtils.isEmpty(buf.getPath())) {
                buf.setPath("/");
            }

            if (buf.getHost() != null) {
                buf.setHost(buf.getHost().toLowerCase(Locale.ENGLISH));
            }

            buf.setFragment(null);
            return buf.toUri();
        }
    }

    public static URI rewriteUri(URI uri, HttpHost target, boolean dropFragment) throws URISyntaxException {
        Args.notNull(uri, "URI");
        if (uri.isOpaque()) {
            return uri;
        } else {
            UriBuilder buf = new UriBuilder(uri);
            if (target != null) {
                buf.setScheme(target.getSchemeName());
                buf.setHost(target.getHostName());
                buf.setPort(target.getPort());
            } else {
                buf.setScheme(null);
                buf.setHost(null);
                buf.setPort(-1);
            }

            if (dropFragment) {
                buf.setFragment(null);
            }

            if (TextUtils.isEmpty(buf.getPath())) {
                buf.setPath("/");
            }

            return buf.toUri();
        }
    }
}
