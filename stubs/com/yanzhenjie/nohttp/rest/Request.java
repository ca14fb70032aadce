/*
 * Stand-in for NoHttp's rest.Request<T>: a request whose answer body is parsed into T on the
 * worker thread. Leaves out priorities, tags, SSL, redirect handlers and the cache key setter.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest {

    private CacheMode cacheMode;

    public Request(String url, RequestMethod method) {
        super(url, method);
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    CacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * Turns the answer body into the result; it runs for every HTTP status. A thrown exception
     * fails the request.
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;
}
