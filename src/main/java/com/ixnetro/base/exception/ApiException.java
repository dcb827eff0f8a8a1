package com.ixnetro.base.exception;

/**
 * An error with the server's (or the app's own) code and message. Unchecked, so it can leave
 * stream operators and plain calculations alike.
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
