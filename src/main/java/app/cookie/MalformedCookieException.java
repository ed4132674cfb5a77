package app.cookie;

import org.apache.http.ProtocolException;

/**
 * This exception signals that a cookie violates the
 * HTTP specification.
 */
public class MalformedCookieException  extends ProtocolException {

    /**
     * Base type of InvalidCookieException. Its only constructor takes a message and no cause.
     */
    private static final long serialVersionUID = -6695462944287282185L;

    /**
     * Creates a new MalformedCookieException with a specified message
     * string.
     *
     * @param message The exception detail message
     */
    public MalformedCookieException(final String message) {
        super(message);
    }

}
