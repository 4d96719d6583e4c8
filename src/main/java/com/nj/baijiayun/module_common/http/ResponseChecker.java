package com.nj.baijiayun.module_common.http;

import java.io.IOException;

import okhttp3.Response;

public class ResponseChecker {

    /**
     * Fails the call when the response is not successful.
     */
    public static void check(Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
    }
}
