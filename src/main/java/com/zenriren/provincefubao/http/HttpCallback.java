/*
 * Receives a request's result, keyed by its what number, on success or failure.
 */
package com.zenriren.provincefubao.http;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpCallback<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

}
