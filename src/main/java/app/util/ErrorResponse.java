/*
 * Turns a raw error string into an ApiException, or holds null when the text does not match the
 * expected form.
 */
package app.util;

import com.alvolor.sharedlibs.core.ApiException;

public final class ErrorResponse
{
    private ApiException result;

    public ErrorResponse(String raw)
    {
        this.result = parse(raw);
    }

    /**
     * Only the text before the first ";;;" is read. It must start with "Error::" and split on "::"
     * into at least three parts, so "Error::4::Bad input;;;x" gives type 4 and message "Bad
     * input". A non-numeric type throws NumberFormatException out of the constructor.
     */
    private ApiException parse(String raw) {

        String[] details = raw.split(";;;");
        if (details.length < 1) {
            return null;
        }

        String first = details[0];

        if (!first.startsWith("Error::")) {
            return null;
        }

        String[] errorParts = first.split("::");
        if (errorParts.length < 3) {
            return null;
        }

        int errorType = Integer.parseInt(errorParts[1]);
        String errorMessage = errorParts[2];

        return new ApiException(errorType, errorMessage);
    }

    public ApiException getResult()
    {
        return result;
    }
}
