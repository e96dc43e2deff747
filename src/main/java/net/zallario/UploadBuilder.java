/*
 * Carries one upload's settings on top of the inherited request fields: the listener, a file or
 * byte source, the part's key and file name, and the raw-response flag. It defaults the tag to a
 * multipart form media type and, unless told not to, lets QFHttp fill in default settings.
 */
package net.zallario;

import androidx.annotation.NonNull;

import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import java.io.File;

import app.http.HttpRequest;

/**
 * 上传请求构建类
 *
 * @param <T> 返回类型
 * @param <E> 配置器类型
 */
public final class UploadBuilder<T, E extends HttpConfig> extends HttpRequest<E> implements Cloneable {
    public UploadCallback<T> listener;
    public File file;
    public byte[] bytes;
    public String fileName;
    public String keyName;
    public boolean rawResponse = false;

    public UploadBuilder(@NonNull QFHttp qfHttp) {
        this(qfHttp, true);
    }

    public UploadBuilder(@NonNull QFHttp qfHttp, boolean setDefault) {
        tag = "multipart/form-data;charset=utf-8";
        if (setDefault) {
            qfHttp.configDefaultBuilder(this);
        }
    }

    @Override
    public UploadBuilder clone() throws CloneNotSupportedException {
        return (UploadBuilder) super.clone();
    }
}
