/*
 * Handles the cookie "comment" attribute. Validation and matching accept every cookie, and update
 * stores the attribute value as the comment only on cookies that implement ClientCookie, leaving
 * other mutable cookies unchanged.
 */
package cookie;

import app.cookie.ClientCookie;
import app.cookie.Cookie;
import app.cookie.CookieAttributeHandler;
import app.cookie.CookieOrigin;
import app.cookie.MutableCookie;

/**
 * Cookie attribute handler for "comment" attribute.
 */

public class CommentAttributeHandler implements CookieAttributeHandler {

    /**
     * Creates a new CommentAttributeHandler
     *
     */
    public CommentAttributeHandler() {
        super();
    }

    public void validate(
            final Cookie cookie,
            final CookieOrigin origin) {
        // Any comment is accepted.
    }

    public boolean match(
            final Cookie cookie,
            final CookieOrigin origin) {
        return true;
    }

    /**
     * The value is stored as given, whether null, empty or not, and replaces any earlier comment.
     */
    @Override
    public void update(MutableCookie cookie, String value) {
        if (cookie instanceof ClientCookie) {
            ((ClientCookie) cookie).setComment(value);
        }
    }

}
