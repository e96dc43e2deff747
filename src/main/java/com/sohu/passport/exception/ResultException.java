package com.sohu.passport.exception;

/**
 * The server's answer could not be read as the request's data type.
 */
public class ResultException extends Exception {
    public ResultException(String message) {
        super(message);
    }
}
