/*
 * Stand-in for NoHttp's rest.Response<T>: the outcome of one request.
 * Leaves out the request reference, cookies, timing and the from-cache flag.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {

    private final int responseCode;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    Response(int responseCode, Headers headers, T result, Exception exception) {
        this.responseCode = responseCode;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** The HTTP status, 0 when no answer came. */
    public int responseCode() {
        return responseCode;
    }

    public Headers getHeaders() {
        return headers;
    }
}
