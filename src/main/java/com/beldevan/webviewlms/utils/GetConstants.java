package com.beldevan.webviewlms.utils;

/**
 * Where the API lives and the key that signs its requests.
 */
public class GetConstants {

    /**
     * The base URL ends with a slash so that relative request paths are appended after it.
     */
    public static String getApi() {
        return "http://localhost:8080/";
    }

    public static String getSecretToken() {
        return "webviewlms-request-signing-key";
    }
}
