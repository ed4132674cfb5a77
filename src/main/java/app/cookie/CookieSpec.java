package app.cookie;

import org.apache.http.Header;

import java.util.List;

/**
 * A cookie specification, i.e. a cookie management policy.
 */
public interface CookieSpec {
    /**
     * Parses cookies from the given header.
     *
     * @param header the header to parse.
     * @param origin details of the cookie source.
     * @return List of parsed Cookies.
     * @throws MalformedCookieException when the cookies cannot be parsed.
     */
    List<Cookie> parse(Header header, CookieOrigin origin) throws MalformedCookieException;

    /**
     * Validates a cookie against the given origin.
     *
     * @throws InvalidCookieException when the cookie is not valid.
     * @param cookie the Cookie to validate.
     * @param origin details of the cookie source.
     */
    void validate(Cookie cookie, CookieOrigin origin) throws InvalidCookieException;

    /**
     * Determines if this cookie matches the given origin.
     *
     * @param cookie the Cookie to be matched.
     * @param origin details of the cookie source.
     * @return true if the cookie matches, false otherwise.
     */
    boolean match(Cookie cookie, CookieOrigin origin);

    /**
     * Formats the given cookies as headers.
     *
     * @param cookies the list of cookies to be formatted.
     * @return the list of cookie header fields.
     */
    List<Header> formatCookies(List<Cookie> cookies);

    /**
     * Returns the version header.
     *
     * @return Version header.
     */
    Header getVersionHeader();

    /**
     * Returns the version supported by this cookie spec.
     *
     * @return the version supported by this cookie spec.
     */
    int getVersion();
}
