/*
 * Tests the cookie package: origin normalisation and argument checks, the path and priority
 * comparators, case-insensitive lookup of specs in a registry, and attribute handlers driven
 * through a spec. HandlerSpec is a minimal spec whose validate and match only delegate to the
 * handlers registered on it, so the third test sees each handler's effect through the spec. The
 * cookie helper builds a BasicCookie valued "v" with the given domain and path. Each test builds
 * its own objects, so no state is shared between tests.
 */
package cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.cookie.Cookie;
import app.cookie.CookieAttributeHandler;
import app.cookie.CookieOrigin;
import app.cookie.CookiePathComparator;
import app.cookie.CookiePriorityComparator;
import app.cookie.CookieSpec;
import app.cookie.CookieSpecProvider;
import app.cookie.CookieSpecRegistry;
import app.cookie.InvalidCookieException;
import net.jalvovia.request.HttpGet;

import org.apache.http.Header;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.junit.Test;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CookiesTest {

    /** A spec that runs every registered attribute handler. */
    static class HandlerSpec extends AttributeHandlerRegistry {
        /**
         * Parsing returns no cookies, because only the handler loop in validate and match is
         * exercised here.
         */
        @Override
        public List<Cookie> parse(Header header, CookieOrigin origin) { return Collections.emptyList(); }

        @Override
        public void validate(Cookie cookie, CookieOrigin origin) throws InvalidCookieException {
            // Handlers run in the registry's order; the first one that throws ends validation, and
            // its InvalidCookieException reaches the caller.
            for (CookieAttributeHandler h : getHandlers()) h.validate(cookie, origin);
        }

        @Override
        public boolean match(Cookie cookie, CookieOrigin origin) {
            // Matching is an AND over all handlers: one false ends the loop early, and with no
            // handlers registered the loop never runs, so every cookie matches.
            for (CookieAttributeHandler h : getHandlers()) if (!h.match(cookie, origin)) return false;
            return true;
        }

        @Override
        public List<Header> formatCookies(List<Cookie> cookies) { return Collections.emptyList(); }

        @Override
        public Header getVersionHeader() { return null; }

        @Override
        public int getVersion() { return 0; }
    }

    /**
     * Null domain or path is passed straight to the setters, which lets the comparator tests cover
     * the unset cases.
     */
    private static BasicCookie cookie(String name, String domain, String path) {
        BasicCookie c = new BasicCookie(name, "v");
        c.setDomain(domain);
        c.setPath(path);
        return c;
    }

    @Test
    public void originPathAndPriorityOrdering() {
        // The host is lower-cased and the blank path "  " becomes "/", as toString shows; the
        // secure flag prints as the "(secure)" prefix.
        CookieOrigin origin = new CookieOrigin("WWW.Example.COM", 443, "  ", true);
        assertEquals("[(secure)www.example.com:443/]", origin.toString());
        // A blank host and a negative port are both rejected.
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin(" ", 80, "/", false));
        assertThrows(IllegalArgumentException.class, () -> new CookieOrigin("h", -1, "/", false));

        CookiePathComparator byPath = new CookiePathComparator();
        // The more specific path sorts first: "/a/b" extends "/a", so it compares below it, and
        // swapping the arguments flips the sign.
        assertTrue(byPath.compare(cookie("a", null, "/a/b"), cookie("a", null, "/a")) < 0);
        assertTrue(byPath.compare(cookie("a", null, "/a"), cookie("a", null, "/a/b")) > 0);
        // Paths that do not nest, such as "/a" and "/ab", compare as equal, and a null path counts
        // the same as "/".
        assertEquals(0, byPath.compare(cookie("a", null, "/a"), cookie("a", null, "/ab")));
        assertEquals(0, byPath.compare(cookie("a", null, null), cookie("a", null, "/")));

        CookiePriorityComparator byPriority = new CookiePriorityComparator();
        // Expected orderings: a null domain sorts before a set one, "localhost" ties with
        // "LOCALHOST.local", a null path ties with "/", and "/A" sorts before "/a".
        assertTrue(byPriority.compare(cookie("a", "x.com", "/"), cookie("b", "a.com", "/")) < 0);
        assertEquals(0, byPriority.compare(cookie("a", "localhost", "/"), cookie("a", "LOCALHOST.local", "/")));
        assertTrue(byPriority.compare(cookie("a", null, "/"), cookie("a", "x.com", "/")) < 0);
        assertEquals(0, byPriority.compare(cookie("a", "x.com", null), cookie("a", "x.com", "/")));
        assertTrue(byPriority.compare(cookie("a", "x.com", "/A"), cookie("a", "x.com", "/a")) < 0);
    }

    @Test
    public void registryLooksUpSpecsByName() {
        final CookieSpec spec = new HandlerSpec();
        final List<HttpParams> seen = new ArrayList<>();
        CookieSpecRegistry registry = new CookieSpecRegistry();
        // The factory records each HttpParams it receives, so the test can count its calls and
        // check which params reached it.
        registry.register("Best-Match", params -> {
            seen.add(params);
            return spec;
        });

        HttpGet request = new HttpGet(URI.create("http://example.test/"));
        // Lookup ignores case: registered as "Best-Match", found as "BEST-match"; an unregistered
        // name fails with IllegalStateException.
        assertSame(spec, registry.getCookieSpec("BEST-match", request.getParams()));
        assertThrows(IllegalStateException.class, () -> registry.getCookieSpec("strict", null));

        // The provider from lookup takes the params of the request stored under "http.request" in
        // the context; this is the factory's second call, hence size 2 and seen.get(1).
        BasicHttpContext context = new BasicHttpContext();
        context.setAttribute("http.request", request);
        assertSame(spec, registry.lookup("best-match").create(context));
        assertEquals(2, seen.size());
        assertSame(request.getParams(), seen.get(1));

        // lookup does not fail for an unknown name; the IllegalStateException comes only when the
        // provider's create is called. A null name is refused at registration.
        CookieSpecProvider unknown = registry.lookup("strict");
        assertThrows(IllegalStateException.class, () -> unknown.create(context));
        assertThrows(IllegalArgumentException.class, () -> registry.register(null, params -> spec));
    }

    @Test
    public void attributeHandlersValidateAndUpdateCookies() throws Exception {
        HandlerSpec spec = new HandlerSpec();
        // Both handlers go into the spec's registry under their attribute names, and getHandler
        // later finds them by the same names.
        spec.registerHandler("comment", new CommentAttributeHandler());
        spec.registerHandler("discard", new DiscardAttributeHandler());
        // A null handler is rejected, so getHandlers never yields null inside validate or match.
        assertThrows(IllegalArgumentException.class, () -> spec.registerHandler("x", null));

        // The anonymous subclass captures setComment into a one-slot array, so the test can see
        // exactly what the comment handler passed.
        final String[] comment = new String[1];
        BasicCookie c = new BasicCookie("n", "v") {
            @Override
            public void setComment(String value) { comment[0] = value; }
        };
        Date now = new Date();
        // Expiry is set one minute (60000 ms) ahead, so the cookie is still live at now.
        c.setExpiryDate(new Date(now.getTime() + 60000));
        CookieOrigin origin = new CookieOrigin("example.test", 80, "/", false);
        // With only these two handlers, a plain cookie passes validation and matches the origin.
        spec.validate(c, origin);
        assertTrue(spec.match(c, origin));

        spec.getHandler("comment").update(c, "hello");
        assertEquals("hello", comment[0]);
        assertFalse(c.isExpired(now));
        // The discard handler, given a null value, makes the cookie count as expired at now,
        // although its expiry date was a minute later.
        spec.getHandler("discard").update(c, null);
        assertTrue(c.isExpired(now));

        BasicCookie dated = new BasicCookie("d", "v");
        // A cookie without an expiry date never counts as expired; one whose expiry equals now
        // does, so the boundary itself counts as expired.
        assertFalse(dated.isExpired(now));
        dated.setExpiryDate(now);
        assertTrue(dated.isExpired(now));

        dated.setPorts(new int[] {80});
        // Changing the original's port array after clone leaves the copy's port at 80, so clone
        // gives the copy its own array.
        BasicCookie copy = (BasicCookie) dated.clone();
        dated.getPorts()[0] = 8080;
        assertEquals(80, copy.getPorts()[0]);
        assertEquals("d", copy.getName());
    }
}
