/*
 * Rules for one cookie attribute: validate and match against an origin, and update from raw text.
 */
package app.cookie;

public interface CookieAttributeHandler {

    void validate(Cookie cookie, CookieOrigin origin) throws InvalidCookieException;

    boolean match(Cookie cookie, CookieOrigin origin);

    void update(MutableCookie cookie, String value) throws MalformedCookieException;
}
