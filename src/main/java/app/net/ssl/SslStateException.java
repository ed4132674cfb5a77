package app.net.ssl;

/**
 * <p>IllegalStateException raised for SSL failures.</p>
 */
public class SslStateException extends IllegalStateException {

    /** Unique ID. */
    private static final long serialVersionUID = -8243587425648536702L;

    /**
     * Default constructor.
     *
     * @param message A message about this exception.
     * @param t Any other throwable that was the cause of this exception.
     */
    public SslStateException(String message, Throwable t) {
        super(message, t);
    }

}
