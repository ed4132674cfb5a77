/*
 * Percent-encodes URL parts for UriBuilder with three nested sets of characters that pass through
 * unchanged: user info, then path (adding '@' and '/'), then other components (adding '?'). Each
 * string is first turned into bytes with the given charset, and each byte outside the chosen set
 * becomes %XX in upper-case hex. Query strings are parsed and formatted by URLEncodedUtils
 * instead.
 */
package app.uri;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;
import java.util.List;

/**
 * URL codec for {@link UriBuilder}: query strings go through {@link URLEncodedUtils}; path,
 * user info and other components are percent-encoded, keeping the characters RFC 3986 allows
 * unescaped in each of them.
 */
final class UrlCodec {

    /**
     * Indexed by byte value 0-255; a set bit means that byte is written as it is.
     */
    private static final BitSet USERINFO = new BitSet(256);
    private static final BitSet PATH = new BitSet(256);
    private static final BitSet COMPONENT = new BitSet(256);

    static {
        // unreserved and sub-delims of RFC 3986
        final String plain = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~!$&'()*+,;=";
        for (int i = 0; i < plain.length(); i++) {
            USERINFO.set(plain.charAt(i));
        }
        USERINFO.set(':');
        // PATH starts as a copy of USERINFO and COMPONENT as a copy of PATH, so each set contains
        // the one before.
        PATH.or(USERINFO);
        PATH.set('@');
        PATH.set('/');
        COMPONENT.or(PATH);
        COMPONENT.set('?');
    }

    private UrlCodec() {
    }

    static List<NameValuePair> parse(final String query, final Charset charset) {
        return URLEncodedUtils.parse(query, charset);
    }

    static String format(final List<NameValuePair> params, final Charset charset) {
        return URLEncodedUtils.format(params, charset);
    }

    static String encodePath(final String content, final Charset charset) {
        return encode(content, charset, PATH);
    }

    static String encodeComponent(final String content, final Charset charset) {
        return encode(content, charset, COMPONENT);
    }

    static String encodeUserInfo(final String content, final Charset charset) {
        return encode(content, charset, USERINFO);
    }

    private static String encode(final String content, final Charset charset, final BitSet safe) {
        // null in gives null out, not an empty string.
        if (content == null) {
            return null;
        }
        final StringBuilder buf = new StringBuilder();
        final ByteBuffer bytes = charset.encode(content);
        while (bytes.hasRemaining()) {
            // Masking maps the signed byte to 0-255, so the UTF-8 byte 0xC3 of 'é' is 195, not
            // -61, and is written %C3.
            final int b = bytes.get() & 0xff;
            if (safe.get(b)) {
                buf.append((char) b);
            } else {
                buf.append('%');
                // High nibble then low nibble: a space (32) gives '%', '2', '0'.
                buf.append(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
                buf.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
        }
        return buf.toString();
    }
}
