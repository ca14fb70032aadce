/*
 * Stand-in for NoHttp's rest.OnResponseListener: every method is called on the main thread.
 */
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /** Called for any HTTP status once the body was parsed. */
    void onSucceed(int what, Response<T> response);

    /** Called when no answer came (or its body could not be parsed). */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
