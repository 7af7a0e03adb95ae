package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/**
 * Stand-in for the Fast Android Networking library's entry point: builds POST and multipart
 * upload requests that ANRequest runs through OkHttp.
 */
public class AndroidNetworking {

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder(url, false);
    }

    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder(url, true);
    }
}
