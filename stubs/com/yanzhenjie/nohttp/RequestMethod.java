/*
 * Stand-in for NoHttp's RequestMethod. Only the two methods the app sends; leaves out PUT, DELETE,
 * HEAD, PATCH, OPTIONS and TRACE.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET,
    POST
}
