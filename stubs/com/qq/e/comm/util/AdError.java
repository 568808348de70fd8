/*
 * Stand-in for the Tencent ad SDK (com.qq.e), which no registry serves.
 * An error with its code.
 */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
