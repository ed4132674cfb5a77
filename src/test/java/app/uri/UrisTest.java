/*
 * Checks UriUtils' host extraction, RFC 3986 reference resolution, canonicalization and rewriting,
 * and UriBuilder's per-part percent-encoding. The expected strings pin the exact output, including
 * letter case, empty paths, and which of the query and fragment survive.
 */
package app.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.apache.http.HttpHost;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.net.URI;
import java.util.Arrays;

public class UrisTest {

    @Test
    public void hostResolveCanonicalAndRewrite() throws Exception {
        // User info is dropped and the host keeps its case; the port stays because it is given
        // explicitly.
        HttpHost host = UriUtils.extractHost(URI.create("https://user@Example.test:8443/a"));
        assertEquals("https://Example.test:8443", host.toURI());
        // an authority java.net.URI cannot parse as a server is read by hand
        host = UriUtils.extractHost(URI.create("http://us@ex_ample.test:81/a"));
        assertEquals("http://ex_ample.test:81", host.toURI());
        // A URI without a host, or null, gives null instead of throwing.
        assertNull(UriUtils.extractHost(URI.create("/relative")));
        assertNull(UriUtils.extractHost(null));

        URI base = URI.create("http://a/b/c/d;p?q");
        // Extra ".." segments past the root are discarded, so going up two or three levels from
        // /b/c/ both give /g.
        assertEquals("http://a/g", UriUtils.resolveReference(base, URI.create("../../g")).toString());
        assertEquals("http://a/g", UriUtils.resolveReference(base, URI.create("../../../g")).toString());
        // A trailing "." keeps the trailing slash.
        assertEquals("http://a/b/c/g/", UriUtils.resolveReference(base, URI.create("./g/.")).toString());
        assertEquals("http://a/b/c/d;p?y", UriUtils.resolveReference(base, URI.create("?y")).toString());
        // An empty reference returns the base unchanged, query included.
        assertEquals("http://a/b/c/d;p?q", UriUtils.resolveReference(base, URI.create("")).toString());
        // Scheme and host are lowercased in the result, while the path keeps its case.
        assertEquals("http://a/b/c/g?x#s", UriUtils.resolveReference(URI.create("HTTP://A/b/c/d"), URI.create("g?x#s")).toString());
        // A base without a scheme can't resolve a relative reference.
        assertThrows(IllegalArgumentException.class, () -> UriUtils.resolveReference(URI.create("//h/a"), URI.create("b")));

        // Canonical form: lowercase host, no user info, no fragment, an empty path turned into /,
        // and the explicit port kept.
        assertEquals("http://www.example.test:8080/?q=1",
                UriUtils.canonicalizeUri(URI.create("http://User:pw@WWW.Example.TEST:8080?q=1#frag")).toString());
        // Opaque URIs such as mailto come back as given.
        assertEquals("mailto:a@b.test", UriUtils.canonicalizeUri(URI.create("mailto:a@b.test")).toString());

        URI old = URI.create("http://old.test/a%20b?x=1#f");
        // With true the fragment is dropped; the target's scheme and port replace the old ones,
        // and the encoded path is not decoded.
        assertEquals("https://new.test:8443/a%20b?x=1",
                UriUtils.rewriteUri(old, new HttpHost("new.test", 8443, "https"), true).toString());
        // A null target makes the URI relative; with false the fragment stays.
        assertEquals("/a%20b?x=1#f", UriUtils.rewriteUri(old, null, false).toString());
        // An empty path is written as /.
        assertEquals("http://new.test/", UriUtils.rewriteUri(URI.create("http://old.test"), new HttpHost("new.test"), false).toString());
    }

    @Test
    public void builderEncodesEachPart() throws Exception {
        // Each value is encoded for its own part: the path's leading // collapses to one slash, @
        // in user info becomes %40, & in a query value becomes %26, non-ASCII turns into its UTF-8
        // bytes, and ? stays raw in the fragment.
        URI built = new UriBuilder(URI.create("http://h/"))
                .setPath("//a b/\u00fc")
                .setUserInfo("us er:p@ss")
                .addParameters(Arrays.asList(new BasicNameValuePair("q", "a&b"), new BasicNameValuePair("x", "\u00e9")))
                .setFragment("f g?")
                .toUri();
        assertEquals("http://us%20er:p%40ss@h/a%20b/%C3%BC?q=a%26b&x=%C3%A9#f%20g?", built.toString());

        // existing query parameters are kept when more are added; an IPv6 host gets brackets
        built = new UriBuilder(URI.create("http://h/p?a=1&b=%20"))
                .addParameters(Arrays.asList(new BasicNameValuePair("c", "3")))
                .setHost("::1").setPort(8080).toUri();
        // Existing query values are re-encoded in form style, so %20 comes back as +.
        assertEquals("http://[::1]:8080/p?a=1&b=+&c=3", built.toString());
        // toString works without toUri, and changing only the scheme keeps the rest of the URI.
        assertEquals("s://h", new UriBuilder(URI.create("http://h")).setScheme("s").toString());
    }
}
