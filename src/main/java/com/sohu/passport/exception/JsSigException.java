package com.sohu.passport.exception;

/**
 * Fetching or running the js signature that a login needs failed.
 */
public class JsSigException extends Exception {
    public JsSigException(Throwable cause) {
        super(cause);
    }
}
