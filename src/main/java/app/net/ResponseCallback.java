package app.net;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

/**
 * Every hook is an empty default, so subclasses override only what they need.
 */
public abstract class ResponseCallback<T> {

    public void onStart() {
    }

    /**
     * onError and onSuccess may throw; the caller has to handle it.
     */
    public void onError(int code, @NonNull String msg) throws Exception {
    }

    public void onCancel() {
    }

    public void onFinish() {
    }

    public void onSuccess(@NonNull T data) throws Exception {
    }

    public void onResponse(@NonNull Response<T> response) throws Exception {
    }

    public void onErrorOrFail() {

    }

    /**
     * Overrides must call super, or the stack trace is no longer printed.
     */
    @CallSuper
    public void onFail(@NonNull Throwable t) {
        t.printStackTrace();
    }
}
