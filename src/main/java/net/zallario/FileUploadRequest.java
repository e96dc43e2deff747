/*
 * Builds a single multipart upload and hands it to the shared dispatcher. Static factories funnel
 * into one of two constructors, which fill a fresh builder from newBuilder() with the target URL,
 * a file or byte array, the form key, the file name and extra text parameters. Chainable setters
 * then write further options onto that same builder. start or startWithCallback enqueue the
 * request, and the dispatcher later runs it as a task on its worker pool. addConfigurator swaps in
 * a new builder, so it belongs first in a chain.
 */
package net.zallario;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.qfhttp.base.HttpConfig;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public final class FileUploadRequest extends UploadTask {

    public FileUploadRequest(@NonNull String url,
                             @Nullable File file,
                             @Nullable byte[] bytes,
                             @Nullable String fileName,
                             @NonNull TreeMap<String, String> params) {
        // Uses "file" as the form key when the caller gives none.
        this(url, file, bytes, "file", fileName, params);
    }

    public FileUploadRequest(@NonNull String url,
                             @Nullable File file,
                             @Nullable byte[] bytes,
                             @Nullable String keyName,
                             @Nullable String fileName,
                             @NonNull TreeMap<String, String> params) {
        this.builder = newBuilder();
        this.builder.url = url;
        this.builder.file = file;
        this.builder.bytes = bytes;
        this.builder.fileName = fileName;
        this.builder.keyName = keyName;
        this.builder.params = params;

        // A missing key is rejected at once, before anything is enqueued, and the exception
        // message carries the URL.
        if (TextUtils.isEmpty(keyName)) {
            throw new RuntimeException(this.builder.url + ":keyName is null");
        }
        // With a file and no name, the file's own name becomes the part's file name, so
        // /sdcard/a.jpg gives "a.jpg".
        if (this.builder.file != null && TextUtils.isEmpty(this.builder.fileName)) {
            this.builder.fileName = this.builder.file.getName();
        } else if (this.builder == null && TextUtils.isEmpty(this.builder.fileName)) {
            throw new RuntimeException(this.builder.url + ":fileName is null");
        }
    }

    /**
     * ofFile
     */
    public static FileUploadRequest ofFile(@NonNull String url, @NonNull File file) {
        return ofFileWithParams(url, file, new TreeMap<String, String>());
    }

    public static FileUploadRequest ofFileWithKey(@NonNull String url, @NonNull File file, @NonNull String keyName) {
        return ofFileWithKeyAndParams(url, file, keyName, new TreeMap<String, String>());
    }

    // with name
    public static FileUploadRequest ofFileWithTypeAndName(@NonNull String url, @NonNull File file,
                                                          @Nullable String keyName, @NonNull String fileName,
                                                          @NonNull TreeMap<String, String> params) {
        return new FileUploadRequest(url, file, null, keyName, fileName, params);
    }

    public static FileUploadRequest ofFileWithKeyAndParams(@NonNull String url, @NonNull File file, @NonNull String keyName,
                                                           @NonNull TreeMap<String, String> params) {
        return new FileUploadRequest(url, file, null, keyName, params);
    }

    public static FileUploadRequest ofFileWithParams(@NonNull String url, @NonNull File file, @NonNull TreeMap<String, String> params) {
        // The file's name serves as the form key here. Because no file name is passed, the
        // constructor also uses it as the part's file name, so /tmp/log.txt yields key and file
        // name "log.txt".
        return ofFileWithKeyAndParams(url, file, file.getName(), params);
    }

    /**
     * ofBytes
     */
    public static FileUploadRequest ofBytes(@NonNull String url, @NonNull byte[] bytes, @NonNull String keyName) {
        return ofBytesWithKeyAndParams(url, bytes, keyName, new TreeMap<String, String>());
    }

    public static FileUploadRequest ofBytesWithTypeAndName(@NonNull String url, @NonNull byte[] bytes,
                                                           @Nullable String keyName, @NonNull String fileName,
                                                           @NonNull TreeMap<String, String> params) {
        return new FileUploadRequest(url, null, bytes, keyName, fileName, params);
    }

    public static FileUploadRequest ofBytesWithKeyAndParams(@NonNull String url, @NonNull byte[] bytes, @NonNull String keyName,
                                                            @NonNull TreeMap<String, String> params) {
        return new FileUploadRequest(url, null, bytes, keyName, params);
    }

    /**
     * common
     */
    public FileUploadRequest addConfigurator(@NonNull HttpConfig config) {
        // rebuild replaces the builder and copies only the URL, source, names, params, listener
        // and configurator list. Headers, cookie and flags set before this call are therefore
        // dropped.
        this.rebuild(config);
        return this;
    }

    public FileUploadRequest setCookie(@NonNull String path) {
        this.builder.path = path;
        return this;
    }

    /**
     * Sets autoRetry, which UploadTask reads to post result and failure callbacks to the main
     * thread instead of running them on the worker thread.
     */
    public FileUploadRequest enableMainThreadCallback() {
        this.builder.autoRetry = true;
        return this;
    }

    /**
     * When true, the response body string is delivered as the data without JSON parsing.
     */
    public FileUploadRequest setRawResponse(boolean rawResponse) {
        this.builder.rawResponse = rawResponse;
        return this;
    }

    public FileUploadRequest setBundle(@NonNull Bundle bundle) {
        this.builder.extras = bundle;
        return this;
    }

    public FileUploadRequest setHeaders(@NonNull Map<String, String> headers) {
        this.builder.headers = headers;
        return this;
    }

    /**
     * The tag is parsed as the media type of the file part, and the builder starts it at
     * multipart/form-data with UTF-8.
     */
    public FileUploadRequest setMediaType(String tag) {
        this.builder.tag = tag;
        return this;
    }

    public FileUploadRequest setEnabledOption(boolean option) {
        this.builder.showLoading = option;
        return this;
    }

    /**
     * Stored as cacheEnabled. When true and no configurators are attached, the task skips QFHttp's
     * custom deserialization and parses the JSON straight into the callback's type.
     */
    public FileUploadRequest setSkipCustomDeserialize(boolean skip) {
        this.builder.cacheEnabled = skip;
        return this;
    }

    /**
     * Removes the task from whichever dispatcher queue holds it and cancels it, which fires
     * onCancel and detaches the listener.
     */
    public synchronized void cancelRequest() {
        UploadDispatcher.getInstance().cancel(this);
    }

    /**
     * An empty URL makes this a silent no-op.
     */
    public void start() {
        if (!TextUtils.isEmpty(builder.url)) {
            UploadDispatcher.getInstance().enqueue(this);
        }
    }

    /**
     * The listener is stored only when the URL is non-empty. Otherwise nothing is enqueued and the
     * listener is never called.
     */
    public <T> void startWithCallback(@NonNull UploadCallback<T> listener) {
        if (!TextUtils.isEmpty(builder.url)) {
            builder.listener = listener;
            UploadDispatcher.getInstance().enqueue(this);
        }
    }
}
