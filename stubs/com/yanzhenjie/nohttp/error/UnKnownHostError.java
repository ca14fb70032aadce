/*
 * Stand-in for NoHttp's UnKnownHostError: thrown when the host name could not be resolved.
 * Carries only a message; leaves out the error bodies and codes of the real class.
 */
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message) {
        super(message);
    }
}
