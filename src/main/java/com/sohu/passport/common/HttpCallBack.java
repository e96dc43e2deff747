package com.sohu.passport.common;

/**
 * Receives the parsed answer of one passport request, or the exception that ended it.
 */
public interface HttpCallBack<T> {
    void onSuccess(T t);

    void onFailure(Exception e);
}
