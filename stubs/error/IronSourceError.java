package error;

/**
 * Stand-in for IronSource's error type (IronSourceError; also named aderror.VideoAdError and the
 * obfuscated d8.b in the tree): a numeric code and a message.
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
