package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking's error (see AndroidNetworking): the HTTP status code (0
 * when no answer came) and the body of a non-2xx answer.
 */
public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;

    public ANError(int errorCode, String errorBody, String message) {
        super(message);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public ANError(Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorCode = 0;
        this.errorBody = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
