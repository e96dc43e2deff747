package net.zallario;

import app.net.ResponseCallback;

/**
 * 上传统一回调类
 */

public abstract class UploadCallback<T> extends ResponseCallback<T> {

    /**
     * 上传进度回调
     */
    public void onProgress(long written, long total, long speed, int percent) throws Exception {
    }

}
