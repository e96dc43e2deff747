/*
 * Holds the settings of one download request: its listeners, target file, byte range, and whether
 * it may resume or run quietly. These sit on top of the generic HTTP request configuration.
 */
package app.download2;

import androidx.annotation.NonNull;

import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import app.http.HttpRequest;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadRequestBuilder<E extends HttpConfig> extends HttpRequest<E> implements Cloneable {

    @NonNull
    public CopyOnWriteArrayList<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
    public File targetFile;
    public long startOffset;
    public long endOffset;
    public boolean resumable = true;
    public boolean quiet;

    public DownloadRequestBuilder(@NonNull QFHttp client) {
        this(client, true);
    }

    public DownloadRequestBuilder(@NonNull QFHttp client, boolean configBuilder) {
        // Sets tag to a form content type; when configBuilder is true, the client then applies its
        // default settings to this builder.
        tag = "application/x-www-form-urlencoded; charset=utf-8";
        if (configBuilder) {
            client.configDefaultBuilder(this);
        }
    }

    @Override
    public DownloadRequestBuilder clone() throws CloneNotSupportedException {
        return (DownloadRequestBuilder) super.clone();
    }
}
