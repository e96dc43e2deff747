package com.sohu.passport.common;

import com.sohu.passport.exception.ResultDetailException;

/**
 * Receives the result of an operator (one-tap) step, or the coded failure that ended it.
 */
public interface QuickCallBack<T> {
    void onSuccess(T t);

    void onFailure(ResultDetailException e);
}
