/*
 * Stand-in for NoHttp's ServerError: thrown when a download answered with an HTTP error status.
 * Carries only a message; leaves out the error bodies and codes of the real class.
 */
package com.yanzhenjie.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
