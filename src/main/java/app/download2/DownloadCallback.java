/*
 * Base class for download listeners. It adds no-op hooks for the stages of a file download on top
 * of the generic response callback for a File result. It also seals the generic error, failure and
 * response callbacks so they always run the parent behaviour.
 */
package app.download2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import app.net.Response;

import app.net.ResponseCallback;


public abstract class DownloadCallback extends ResponseCallback<File> {

    /**
     * Returns false for any path and length unless a subclass overrides it.
     */
    public boolean onExistingFile(@NonNull String path, long length) {
        return false;
    }

    public void onDownloadStart() {}

    public void onProgress(long currentBytes, long totalBytes, long speed, int progress) throws Exception {}

    public void onDownloadCancel() {}

    public void onPause() {}

    public void onResume() {}

    public void onDownloadError(@NonNull Throwable error, @Nullable okhttp3.Response response) {}

    // 禁止子类覆盖普通请求回调
    @Override
    public final void onError(int code, @NonNull String message) throws Exception {
        super.onError(code, message);
    }

    @Override
    public final void onErrorOrFail() {
        super.onErrorOrFail();
    }

    @Override
    public final void onFail(@NonNull Throwable error) {
        super.onFail(error);
    }

    @Override
    public final void onResponse(@NonNull Response<File> response) throws Exception {
        super.onResponse(response);
    }

}
