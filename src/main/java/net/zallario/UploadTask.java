/*
 * Runs one multipart upload on a dispatcher thread and delivers the outcome to the builder's
 * listener. executeRequest applies the attached configurators, or the global QFHttp when none are
 * attached, to headers, URL and params. It then assembles a progress-wrapped multipart body and
 * creates the call on a shared upload client. run executes that call, turns the body into a
 * Response, either raw or through JSON deserialization, and hands it to notifyResponse or
 * notifyFailure. Whatever the outcome, run closes the response and tells the dispatcher it
 * finished so waiting uploads can start.
 */
package net.zallario;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import app.net.Response;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import util.JsonResultParser;
import util.MainThread;

public class UploadTask<T> implements Runnable {
    public static final Gson gson = new Gson();

    public static final QFHttp qfHttp = QFHttp.getInstance();

    /**
     * 上传专用Client
     */
    public static OkHttpClient uploadClient;

    static {
        if (qfHttp != null) {
            // Built once per process, and QFHttp gets to configure the builder for upload traffic
            // first.
            uploadClient = qfHttp.onOkHttpBuildCreate(QFHttp.QFHttpType.QF_UPLOAD, new OkHttpClient.Builder())
                    .build();
        } else {
            uploadClient = new OkHttpClient.Builder().build();
        }
    }

    public UploadBuilder<T, HttpConfig> builder;
    public Type type;
    public volatile Call call;
    /**
     * Set by cancel, so a call created after cancellation is cancelled immediately in
     * executeRequest.
     */
    private volatile boolean canceled;

    public UploadBuilder<T, HttpConfig> getBuilder() {
        return builder;
    }

    public UploadTask() {
    }

    public UploadBuilder newBuilder() {
        return new UploadBuilder<T, HttpConfig>(qfHttp);
    }

    public void rebuild(HttpConfig config) {
        // Passing false skips QFHttp's global defaults, so the given config alone supplies them.
        UploadBuilder builder = new UploadBuilder(qfHttp, false);
        builder.url = this.builder.url;
        builder.file = this.builder.file;
        builder.bytes = this.builder.bytes;
        builder.fileName = this.builder.fileName;
        builder.keyName = this.builder.keyName;
        builder.params = this.builder.params;
        builder.listener = this.builder.listener;
        builder.callbacks = this.builder.callbacks;
        config.configDefaultBuilder(builder);
        // Registers the config as a callback, so executeRequest consults it instead of QFHttp.
        builder.addCallback(config);
        this.builder = builder;
    }

    public void cancel() {
        // Nulling the listener after onCancel makes later result and failure notifications return
        // without calling it.
        canceled = true;
        if (call != null) {
            call.cancel();
        }
        if (builder.listener != null) {
            builder.listener.onCancel();
            builder.listener = null;
        }
    }

    public final void executeRequest() throws Exception {
        if (builder.listener != null) {
            // onStart is posted to the main thread regardless of autoRetry.
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    builder.listener.onStart();
                }
            });
            // Resolves the callback's generic type argument, which is later used to deserialize
            // the JSON data.
            type = JsonResultParser.resolveType(builder.listener.getClass());
        }
        String url;
        if (!builder.callbacks.isEmpty()) {
            for (HttpConfig config : builder.callbacks) {
                // Each configurator receives a shallow clone rather than the live builder.
                config.onBuilderCreated(builder.clone());
            }
            for (Iterator<HttpConfig> i = builder.callbacks.iterator(); i.hasNext(); ) {
                HttpConfig config = i.next();
                // A configurator returning false stops the chain, so later configurators never
                // touch the headers.
                if (!config.getHeaders(builder.headers)) {
                    break;
                }
            }
            url = builder.url;
            for (Iterator<HttpConfig> i = builder.callbacks.iterator(); i.hasNext(); ) {
                HttpConfig config = i.next();
                // The URL is threaded through the chain: each configurator gets the previous
                // result, and proceed=false stops after that result is taken.
                HttpConfig.UrlResult ret = config.getUrl(url);
                url = ret.url;
                if (!ret.proceed) {
                    break;
                }
            }
            for (Iterator<HttpConfig> i = builder.callbacks.iterator(); i.hasNext(); ) {
                HttpConfig config = i.next();
                if (!config.getParams(builder.params)) {
                    break;
                }
            }
        } else if (qfHttp != null) {
            qfHttp.onBuilderCreated(builder.clone());
            qfHttp.getParams(builder.params);
            qfHttp.getHeaders(builder.headers);
            HttpConfig.UrlResult ret = qfHttp.getUrl(builder.url);
            url = ret.url;
        } else {
            url = builder.url;
        }
        MediaType mediaType = MediaType.parse(builder.tag);
        RequestBody requestBody;
        if (builder.file != null) {
            requestBody = RequestBody.create(mediaType, builder.file);
        } else {
            // Without a file, the byte array is used, and the part's media type comes from the
            // builder's tag.
            requestBody = RequestBody.create(mediaType, builder.bytes);
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart(builder.keyName, builder.fileName, requestBody);
        for (Map.Entry<String, String> entry : builder.params.entrySet()) {
            // Entries with a null key or value are left out of the form.
            if (entry.getKey() != null && entry.getValue() != null) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody multipartBody = multipartBuilder.build();

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(multipartBody, builder.listener);

        Request.Builder requestBuilder = new Request.Builder()
                .post(progressRequestBody)
                .url(url);

        for (String key : builder.headers.keySet()) {
            requestBuilder.addHeader(key, builder.headers.get(key));
        }
        if (!TextUtils.isEmpty(builder.path)) {
            // The cookie path string becomes a Cookie header, added after the configured headers.
            requestBuilder.addHeader("Cookie", builder.path);
        }

        Request request = requestBuilder.build();

        call = uploadClient.newCall(request);
        // cancel may have run on another thread before the call existed. This check cancels the
        // new call so that execute fails instead of uploading.
        if (canceled) {
            call.cancel();
        }
    }

    @Override
    public void run() {
        okhttp3.Response dataResponse = null;
        try {
            executeRequest();
            dataResponse = call.execute();
            if (builder.listener == null) {
                // Without a listener the body is not read, but finally still closes the response
                // and frees the dispatcher slot.
                return;
            }
            String value = null;
            ResponseBody body;
            if ((body = dataResponse.body()) != null) {
                value = body.string();
            }
            if (body == null) {
                return;
            }
            Response<T> response = new Response<>();
            response.setMessage(value);
            response.setHeaders(dataResponse.headers());

            if (builder.rawResponse) {
                // Passes the raw body string through as the data.
                T ret = (T) Primitives.wrap(String.class.getSuperclass()).cast(value);
                response.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
                response.setData(ret);

                notifyResponse(response);
                return;
            }

            JsonElement element;
            try {
                element = (new JsonParser()).parse(value);
            } catch (JsonSyntaxException e) {
                notifyFailure(e);
                return;
            }
            // A JSON array or primitive makes this throw, and the outer catch turns that into a
            // failure notification.
            JsonObject object = element.getAsJsonObject();
            if (!builder.callbacks.isEmpty()) {
                // each configurator decides whether the next one is asked as well
                for (HttpConfig config : builder.callbacks) {
                    if (!config.customDeserialize(response, object, gson, type)) {
                        break;
                    }
                }
            } else if (qfHttp != null && !builder.cacheEnabled) {
                qfHttp.customDeserialize(response, object, gson, type);
            } else {
                response.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
                response.setData(JsonResultParser.fromJson(gson, object, type));
            }

            notifyResponse(response);
        } catch (Exception e) {
            notifyFailure(e);
        } finally {
            if (dataResponse != null) {
                dataResponse.close();
            }
            // Runs on every outcome, including early returns, so the dispatcher can promote
            // waiting tasks.
            UploadDispatcher.getInstance().onCallFinished(this);
        }
    }

    public final void notifyFailure(final Exception e) {
        if (builder.listener == null) {
            return;
        }
        // autoRetry selects the main thread. Otherwise callbacks run on the current worker thread.
        if (builder.autoRetry) {
            MainThread.runOnMainThread(new FailRunnable(e));
        } else {
            new FailRunnable(e).run();
        }
    }

    public final void notifyResponse(final Response<T> response) {
        if (builder.listener == null) {
            return;
        }
        if (builder.autoRetry) {
            MainThread.runOnMainThread(new ResponseRunnable(response));
        } else {
            new ResponseRunnable(response).run();
        }
    }

    public class FailRunnable implements Runnable {
        public final Exception exception;

        public FailRunnable(Exception e) {
            this.exception = e;
        }

        @Override
        public synchronized void run() {
            if (builder.listener == null) {
                return;
            }
            try {
                builder.listener.onFail(exception);
            } finally {
                // The listener is checked again because a cancel during onFail may have cleared
                // it.
                if (builder.listener != null) {
                    builder.listener.onErrorOrFail();
                    builder.listener.onFinish();
                }
            }
        }
    }

    public class ResponseRunnable implements Runnable {
        public final Response<T> response;

        public ResponseRunnable(Response<T> response) {
            this.response = response;
        }

        @Override
        public synchronized void run() {
            if (builder.listener == null) {
                return;
            }
            try {
                builder.listener.onResponse(response);

                // Only SUCCESS and NORMAL count as success. Any other status goes to onError with
                // the response's code and body.
                if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS ||
                        response.getStatus() == QFHttp.ResultStatus.STATUS_NORMAL) {
                    builder.listener.onSuccess(response.getData());
                } else {
                    builder.listener.onError(response.getCode(), response.getBody());
                    builder.listener.onErrorOrFail();
                }
            } catch (Exception e) {
                // An exception from any callback becomes onFail plus onErrorOrFail, and onFinish
                // still follows.
                if (builder.listener != null) {
                    builder.listener.onFail(e);
                    builder.listener.onErrorOrFail();
                }
            } finally {
                if (builder.listener != null) {
                    builder.listener.onFinish();
                }
            }
        }
    }
}
