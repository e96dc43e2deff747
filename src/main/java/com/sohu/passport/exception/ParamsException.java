package com.sohu.passport.exception;

/**
 * A request lacks a parameter that its api requires.
 */
public class ParamsException extends Exception {
    public ParamsException(String message) {
        super(message);
    }
}
