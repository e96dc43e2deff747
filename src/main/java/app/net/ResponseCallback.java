package app.net;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

/**
 * Every hook is an empty default, so subclasses override only what they need.
 */
public abstract class ResponseCallback<T> {

    /**
     * The callback this one wraps, or null: a wrapper hands every hook on to it, so an override
     * that calls super adds its own handling to the wrapped one's.
     */
    private final ResponseCallback<T> delegate;

    public ResponseCallback() {
        this(null);
    }

    public ResponseCallback(ResponseCallback<T> delegate) {
        this.delegate = delegate;
    }

    public void onStart() {
        if (delegate != null) delegate.onStart();
    }

    /**
     * onError and onSuccess may throw; the caller has to handle it.
     */
    public void onError(int code, @NonNull String msg) throws Exception {
        if (delegate != null) delegate.onError(code, msg);
    }

    public void onCancel() {
        if (delegate != null) delegate.onCancel();
    }

    public void onFinish() {
        if (delegate != null) delegate.onFinish();
    }

    public void onSuccess(@NonNull T data) throws Exception {
        if (delegate != null) delegate.onSuccess(data);
    }

    public void onResponse(@NonNull Response<T> response) throws Exception {
        if (delegate != null) delegate.onResponse(response);
    }

    public void onErrorOrFail() {
        if (delegate != null) delegate.onErrorOrFail();
    }

    /**
     * Overrides must call super, or the stack trace is no longer printed.
     */
    @CallSuper
    public void onFail(@NonNull Throwable t) {
        if (delegate != null) {
            delegate.onFail(t);
        } else {
            t.printStackTrace();
        }
    }
}
