/*
 * Stand-in for NoHttp's NetworkError: thrown when the network could not be reached (connection refused, no route).
 * Carries only a message; leaves out the error bodies and codes of the real class.
 */
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
