/*
 * Stand-in for NoHttp's rest.RestRequest<T>, the base the app's GsonRequest extends.
 * Leaves out the accept header and the other constructors.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class RestRequest<T> extends Request<T> {

    public RestRequest(String url, RequestMethod method) {
        super(url, method);
    }
}
