/*
 * Stand-in for NoHttp's StorageReadWriteError: thrown when a download could not write its file.
 * Carries only a message; leaves out the error bodies and codes of the real class.
 */
package com.yanzhenjie.nohttp.error;

public class StorageReadWriteError extends Exception {

    public StorageReadWriteError(String message) {
        super(message);
    }
}
