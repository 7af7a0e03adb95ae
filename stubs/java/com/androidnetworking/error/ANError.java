package com.androidnetworking.error;

import okhttp3.Response;

/**
 * Stand-in for the networking library's error: what failed (errorDetail), and the server's
 * answer and its body when there was one.
 */
public class ANError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private final String errorDetail;
    private final String errorBody;
    private final Response response;

    public ANError(String errorDetail, String errorBody, Response response, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
        this.response = response;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public Response getResponse() {
        return response;
    }
}
