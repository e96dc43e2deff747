package com.sohu.qianfan.utils;

/**
 * Thrown when the main-thread run queue can't post to its looper (the looper is quitting).
 */
public class GeniusException extends RuntimeException {
    public GeniusException(String message) {
        super(message);
    }
}
