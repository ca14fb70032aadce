/*
 * Stand-in for NoHttp's StorageSpaceNotEnoughError: thrown when a download does not fit in the free space of its folder.
 * Carries only a message; leaves out the error bodies and codes of the real class.
 */
package com.yanzhenjie.nohttp.error;

public class StorageSpaceNotEnoughError extends Exception {

    public StorageSpaceNotEnoughError(String message) {
        super(message);
    }
}
