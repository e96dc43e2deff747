/*
 * Wraps a ResponseCallback and overrides six callbacks, each calling the superclass handler first
 * and then the same method on the wrapped callback with the same arguments. Exceptions from either
 * reach the caller wherever the signature throws. The wrapped callback is a public field and must
 * be non-null before any callback fires.
 */
package app.util2;

import androidx.annotation.NonNull;

import app.net.Response;
import app.net.ResponseCallback;

/** Http回调包装类 */
public class CallbackWrapper<T> extends ResponseCallback<T> {

    public ResponseCallback<T> callback;

    public CallbackWrapper(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int statusCode, @NonNull String errorMessage) throws Exception {
        super.onError(statusCode, errorMessage);
        callback.onError(statusCode, errorMessage);
    }

    @Override
    public void onErrorOrFail() {
        super.onErrorOrFail();
        callback.onErrorOrFail();
    }

    @Override
    public void onFail(@NonNull Throwable throwable) {
        super.onFail(throwable);
        callback.onFail(throwable);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        callback.onFinish();
    }

    @Override
    public void onResponse(@NonNull Response<T> response) throws Exception {
        super.onResponse(response);
        callback.onResponse(response);
    }

    @Override
    public void onSuccess(@NonNull T data) throws Exception {
        super.onSuccess(data);
        callback.onSuccess(data);
    }

}
