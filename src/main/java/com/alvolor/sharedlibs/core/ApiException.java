/*
 * Throwable that carries a numeric error code alongside its message.
 */
package com.alvolor.sharedlibs.core;

import java.util.Locale;

public class ApiException extends Throwable {

    private int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps digits ASCII on any device; code 404 with "Not found" gives "Error
        // 404: Not found".
        return String.format(Locale.ENGLISH, "Error %d: %s", getErrorCode(), getMessage());
    }
}
