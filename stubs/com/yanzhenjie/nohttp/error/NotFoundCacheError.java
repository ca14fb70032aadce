/*
 * Stand-in for NoHttp's NotFoundCacheError: thrown when a cache-only request found no cached answer.
 * Carries only a message; leaves out the error bodies and codes of the real class.
 */
package com.yanzhenjie.nohttp.error;

public class NotFoundCacheError extends Exception {

    public NotFoundCacheError(String message) {
        super(message);
    }
}
