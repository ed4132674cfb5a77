package app.cookie;

import org.apache.http.protocol.HttpContext;

/**
 * Makes a {@link CookieSpec} for the request held in the given context.
 */
public interface CookieSpecProvider {

    CookieSpec create(HttpContext context);
}
