package com.sohu.qianfansdk.varietyshow.util;

import androidx.annotation.NonNull;

import app.net.Response;
import app.net.ResponseCallback;

/**
 * Hands each step of a request to a callback declared without a type (whose own type would not
 * tell the parser what to make of the answer). Make an anonymous subclass naming the bean:
 * {@code new ForwardCallback<Invite>(callback) {}}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ForwardCallback<T> extends ResponseCallback<T> {

    private final ResponseCallback target;

    public ForwardCallback(ResponseCallback<?> target) {
        this.target = target;
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onSuccess(@NonNull T data) throws Exception {
        target.onSuccess(data);
    }

    @Override
    public void onResponse(@NonNull Response<T> response) throws Exception {
        target.onResponse(response);
    }

    @Override
    public void onError(int code, @NonNull String msg) throws Exception {
        target.onError(code, msg);
    }

    @Override
    public void onFail(@NonNull Throwable t) {
        target.onFail(t);
    }

    @Override
    public void onErrorOrFail() {
        target.onErrorOrFail();
    }

    @Override
    public void onCancel() {
        target.onCancel();
    }

    @Override
    public void onFinish() {
        target.onFinish();
    }
}
