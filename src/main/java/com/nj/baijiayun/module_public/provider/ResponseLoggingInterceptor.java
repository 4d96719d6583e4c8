/*
 * Reads each response body after the call, without consuming it, so it can log the body and spot a
 * relogin signal. Bodies with a non-identity Content-Encoding, an unsupported charset or
 * binary-looking content are passed through untouched. A plain-text body is parsed as ApiResponse,
 * and a code of 205 triggers ReloginHelper before the URL and body are logged.
 */
package com.nj.baijiayun.module_public.provider;

import com.google.gson.JsonSyntaxException;
import com.nj.baijiayun.logger.log.AppLogger;
import com.nj.baijiayun.module_common.helper.GsonHelper;
import com.nj.baijiayun.module_public.helper.ReloginHelper;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public class ResponseLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = StandardCharsets.UTF_8;

    private boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Samples at most the first 64 bytes and checks up to 16 code points. Any control character
     * other than whitespace marks the body as binary. A 10-byte body stops as soon as the prefix
     * is exhausted.
     */
    static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());
        ResponseBody responseBody = response.body();
        // The length is read before buffering. A value of -1 means the length is unknown; it still
        // passes the nonzero check below, so the body gets logged.
        long contentLength = responseBody.contentLength();

        if (!isEncoded(response.headers())) {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    return response;
                }
            }

            if (!isPlainText(buffer)) {
                return response;
            }

            if (contentLength != 0) {
                // Reading a clone leaves the buffered bytes in place, so the body the caller
                // receives is still complete.
                String bodyString = buffer.clone().readString(charset);
                ApiResponse apiResponse;
                try {
                    apiResponse = GsonHelper.getGson().fromJson(bodyString,ApiResponse.class);
                } catch (JsonSyntaxException e) {
                    apiResponse = null;
                }
                // A code of 205 in the body triggers notifyRelogin with the request path and
                // message. An empty or non-JSON body is only logged.
                if (apiResponse != null && apiResponse.isReloginRequired()){
                    ReloginHelper.notifyRelogin(response.request().url().encodedPath(),apiResponse.message);
                }
                AppLogger.log(" response.url():" + response.request().url());
                AppLogger.log(" response.body():" + bodyString);
            }
        }

        return response;
    }

    public static class ApiResponse {
        /**
         * Gson fills this from the body's code and message fields. A body without a code field
         * leaves it at 0, which does not count as a relogin.
         */
        private int code;
        private String message;
        public boolean isReloginRequired() {
            return code == 205;
        }
    }
}
