package com.sohu.passport.exception;

/**
 * The device id (gid) could be neither read from the store nor fetched.
 */
public class GidException extends Exception {
    public GidException(String message) {
        super(message);
    }
}
