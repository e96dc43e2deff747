package com.sohu.android.plugin.exception;

/**
 * A plug-in could not be installed, loaded or started.
 */
public class STeamerException extends RuntimeException {

    public STeamerException(String message) {
        super(message);
    }

    public STeamerException(String message, Throwable cause) {
        super(message, cause);
    }
}
