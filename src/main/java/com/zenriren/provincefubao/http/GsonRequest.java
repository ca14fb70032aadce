/*
 * Request that turns a response body into an instance of clazz through Gson.
 */
package com.zenriren.provincefubao.http;

import com.google.gson.Gson;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class GsonRequest<T> extends RestRequest<T> {

    private Class<T> clazz;

    public GsonRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.clazz = clazz;
    }

    @Override
    public T parseResponse(Headers responseHeaders, byte[] rawData) {
        String json = StringRequest.parseResponseString(responseHeaders, rawData);
        Logger.d(json);
        return new Gson().fromJson(json, clazz);
    }

}
