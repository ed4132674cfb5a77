/*
 * Handles the "discard" attribute by marking ClientCookie instances as discarded, which
 * BasicCookie treats as expired for any date; validation and matching impose no condition.
 */
package cookie;

import app.cookie.ClientCookie;
import app.cookie.Cookie;
import app.cookie.CookieAttributeHandler;
import app.cookie.CookieOrigin;
import app.cookie.MutableCookie;

public class DiscardAttributeHandler implements CookieAttributeHandler {

    /**
     * Creates a new DiscardAttributeHandler
     *
     */
    public DiscardAttributeHandler() {
        super();
    }

    @Override
    public void validate(
            final Cookie cookie,
            final CookieOrigin origin) {
    }

    @Override
    public boolean match(
            final Cookie cookie,
            final CookieOrigin origin) {
        return true;
    }

    /**
     * The value is ignored: the attribute's presence alone sets discard to true, and nothing here
     * clears it.
     */
    @Override
    public void update(MutableCookie cookie, String value) {
        if (cookie instanceof ClientCookie) {
            ((ClientCookie) cookie).setDiscard(true);
        }
    }

}
