package com.sohu.jch.rloud.util;

/**
 * Hands one result back when an asynchronous step of the RTC client completes.
 */
public interface BooleanCallback<T> {
    void result(T t);
}
