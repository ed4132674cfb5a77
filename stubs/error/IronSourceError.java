package error;

/**
 * Stand-in for IronSource's error type (IronSourceError): a numeric code and a message.
 */
public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorMessage + " (" + errorCode + ")";
    }
}
