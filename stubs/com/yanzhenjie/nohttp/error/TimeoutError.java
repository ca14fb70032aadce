/*
 * Stand-in for NoHttp's TimeoutError: thrown when connecting or reading timed out.
 * Carries only a message; leaves out the error bodies and codes of the real class.
 */
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
