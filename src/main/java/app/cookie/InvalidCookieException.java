package app.cookie;

/**
 * This exception signals that a cookie violates the
 * requires cookie spec.
 */
public class InvalidCookieException extends MalformedCookieException {

    /**
     * Extends MalformedCookieException, so handlers that catch that type also receive validation
     * failures.
     */
    private static final long serialVersionUID = 7371235577078589013L;

    /**
     * Creates a new InvalidCookieException with a specified message
     * string.
     *
     * @param message The exception detail message
     */
    public InvalidCookieException(final String message) {
        super(message);
    }
}
