/*
 * Unchecked exception for SDK errors that can carry a message, a cause or both, along with a debug
 * flag set and read through static methods.
 */
package com.growingio.android.sdk.common.exception;

/**
 * @description 自定义的SDK异常，继承运行异常
 */

public class GTouchSDKException extends RuntimeException {

    /**
     * Static, so a single value holds for the whole class. It stays false until setIsDebug changes
     * it.
     */
    private static boolean sIsDebug = false;

    public GTouchSDKException(String message) {
        super(message);
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        GTouchSDKException.sIsDebug = isDebug;
    }

    public GTouchSDKException(Throwable cause) {
        super(cause);
    }

    public GTouchSDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
