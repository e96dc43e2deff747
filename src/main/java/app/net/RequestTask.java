/*
 * Executes one HTTP request described by a RequestBuilder on a shared OkHttpClient and delivers
 * the parsed result. buildRequest merges settings from the builder's HttpConfig callbacks or from
 * the global QFHttp client, then builds the OkHttp Call on a client derived for this request. run
 * is the asynchronous path that CallDispatcher submits to its executor. It parses the body as JSON
 * through Gson or as a raw string, reports through ResponseNotifier or ErrorNotifier, and always
 * calls finishCall to free its slot. execute is the synchronous path that returns the Response
 * directly and bypasses the dispatcher.
 */
package app.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.stream.JsonReader;
import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.ByteString;

import util.ContextHolder;
import util.JsonResultParser;
import util.MainThread;

public class RequestTask<T> implements Runnable {
    public static final QFHttp client = QFHttp.getInstance();
    /**
     * A single disk cache of 10 * 1024 * 1024 = 10,485,760 bytes, kept in a qfhttp folder under
     * the app cache directory and attached to every per-request client.
     */
    public static final Cache httpCache = new Cache(new File(ContextHolder.getContext().getCacheDir(), "qfhttp"), 10 * 1024 * 1024);//10Mb
    public static final Gson gson = new Gson();
    public static OkHttpClient okHttpClient;
    public Call call;
    public RequestBuilder<T, HttpConfig> builder;
    public Type responseType;

    static {
        if (client != null) {
            // Built once at class load; QFHttp may customise the builder, and every request
            // derives its client from this one.
            okHttpClient = client.onOkHttpBuildCreate(QFHttp.QFHttpType.QF_HTTP, new OkHttpClient.Builder()).build();
        } else {
            okHttpClient = new OkHttpClient.Builder().build();
        }
    }

    /**
     * Synchronized on the task. The OkHttp call is cancelled only if it has already been executed.
     * The callback gets onCancel and is then cleared, and because the notifiers re-read
     * builder.callback and return on null, a cancelled task delivers no further results.
     */
    public synchronized void cancelCall() {
        // 通知okhttp取消请求
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        if (builder.callback != null) {
            builder.callback.onCancel();
            builder.callback = null;
        }
    }

    public final void handleError(final Exception e) {
        // 过滤器拒绝时不回调
        if (builder.retryFilter != null && !builder.retryFilter.shouldRetry(e)) {
            return;
        }
        if (builder.callback == null)
            return;
        // autoRetry decides the thread: when it is set, the error is posted to the main thread.
        if (builder.autoRetry) {
            MainThread.runOnMainThread(new ErrorNotifier(e));
        } else {
            // 在当前线程中进行回调
            new ErrorNotifier(e).run();
        }
    }

    /**
     * Same dispatch rule as handleError; a cleared callback means the result is dropped.
     */
    public final void handleResponse(final Response<T> result) {
        if (builder.callback == null)
            return;
        if (builder.autoRetry) {
            MainThread.runOnMainThread(new ResponseNotifier(result));
        } else {
            // 在当前线程中进行回调
            new ResponseNotifier(result).run();
        }
    }

    /**
     * Works on a clone so the original builder is untouched. If cloning fails, the fallback is a
     * fresh builder created without QFHttp defaults, so earlier settings are lost. The HttpConfig
     * then applies its defaults and is added to the callback chain.
     */
    public void configure(HttpConfig callback) {
        RequestBuilder<T, HttpConfig> clone = new RequestBuilder<>(client, false);
        try {
            clone = builder.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        callback.configDefaultBuilder(clone);

        clone.addCallback(callback);
        builder = clone;
    }

    public final void buildRequest() throws Exception {
        final Request.Builder requestBuilder;
        if (builder.callback != null) {
            // onStart is posted to the main thread and re-reads the callback when it runs, so a
            // cancel in between suppresses it.
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ResponseCallback<T> callback = builder.callback;
                    if (callback != null) callback.onStart();
                }
            });
            // 获取泛类的type
            final Type responseType = JsonResultParser.getGenericType(builder.callback.getClass());
            this.responseType = responseType;
        }

        String urlWithQuery;
        if (!builder.callbacks.isEmpty()) {
            // Each HttpConfig first gets its own clone. Headers, URL and params are then collected
            // in three passes; each pass stops at the first config that returns false, and the URL
            // pass feeds each config the previous one's output.
            for (HttpConfig callback : builder.callbacks) {
                // 先拿个副本
                callback.onBuilderCreated(builder.clone());
            }
            // 1、头部
            for (HttpConfig callback : builder.callbacks) {
                if (!callback.getHeaders(builder.headers))
                    break;
            }
            // 2、url
            urlWithQuery = builder.url;
            for (HttpConfig callback : builder.callbacks) {
                HttpConfig.UrlResult param = callback.getUrl(urlWithQuery);
                urlWithQuery = param.url;
                if (!param.proceed) {
                    break;
                }
            }
            // 3、参数
            for (HttpConfig callback : builder.callbacks) {
                if (!callback.getParams(builder.params))
                    break;
            }
        } else if (client != null) {
            //1、回调
            client.onBuilderCreated(builder.clone());
            //2、参数
            client.getParams(builder.params);
            //3、头部
            client.getHeaders(builder.headers);
            //4、url
            HttpConfig.UrlResult urlResult = client.getUrl(builder.url);
            // The global client adds params, then headers, then rewrites the URL; its proceed flag
            // is not consulted here.
            urlWithQuery = urlResult.url;
        } else {
            urlWithQuery = builder.url;
        }
        if (builder.secure && urlWithQuery != null && urlWithQuery.startsWith("http://")) {
            urlWithQuery = "https://" + urlWithQuery.substring("http://".length());
        }
        // tag holds the content type, and the charset comes from it or else defaults to UTF-8,
        // e.g. the default form type gives UTF-8 for encoding the query.
        final MediaType mediaType = MediaType.parse(builder.tag);
        final Charset charset;

        if (mediaType == null) {
            charset = Util.UTF_8;
        } else {
            charset = mediaType.charset(Util.UTF_8);
        }

        // 按字符集拼接参数
        final String query = JsonResultParser.buildQuery(builder.params, charset == null ? Util.UTF_8.name() : charset.name());

        // get || post 请求有区别
        if (builder.bodyMode != 0) {
            // A non-zero bodyMode means POST. body takes precedence over rawBody, and the encoded
            // params become the body only when neither is set.
            if (builder.body != null) {
                final RequestBody body;
                body = RequestBody.create(mediaType, ByteString.encodeUtf8(builder.body.toString()));
                requestBuilder = new Request.Builder().post(body).url(urlWithQuery);
            } else if (builder.rawBody != null) {
                final RequestBody body;
                body = RequestBody.create(mediaType, builder.rawBody);
                requestBuilder = new Request.Builder().post(body).url(urlWithQuery);
            } else {
                // 表单参数作为 body
                final RequestBody body;
                body = RequestBody.create(mediaType, query);
                requestBuilder = new Request.Builder().post(body).url(urlWithQuery);
            }
        } else {
            // get请求
            if (!TextUtils.isEmpty(query)) {
                String whole; // 全部资源链接
                // Appends params without doubling separators, e.g. with query b=2: x?a=1 becomes
                // x?a=1&b=2, x? becomes x?b=2, and x becomes x?b=2.
                if (urlWithQuery.contains("?")) {
                    // 链接已经存在 ? 检查链接是否以 & 或 ? 结尾
                    if (urlWithQuery.endsWith("&") || urlWithQuery.endsWith("?")) {
                        whole = urlWithQuery + query;
                    } else {
                        whole = urlWithQuery + "&" + query;
                    }
                } else {
                    whole = urlWithQuery + "?" + query;
                }
                requestBuilder = new Request.Builder().get().url(whole);
            } else {
                // 如果没有参数，则仅用原来的链接
                requestBuilder = new Request.Builder().get().url(urlWithQuery);
            }
        }

        // FORCE_NETWORK skips reading from the cache for this request.
        if (builder.ignoreCache) requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

        // 添加 Header
        for (String key : builder.headers.keySet()) {
            requestBuilder.addHeader(key, builder.headers.get(key));
        }

        // path is sent as a Cookie header via addHeader, which appends rather than replaces any
        // Cookie already taken from headers.
        if (!TextUtils.isEmpty(builder.path)) {
            requestBuilder.addHeader("Cookie", builder.path);
        }

        // 基于全局 client 派生新的配置
        OkHttpClient.Builder clientBuilder = okHttpClient.newBuilder();

        // 是否自动进行重定向
        if (!builder.followRedirects) clientBuilder.followRedirects(false);
        // The derived builder keeps the global client's connection pool, so these switches change
        // only this request's client.
        if (!builder.retry) clientBuilder.retryOnConnectionFailure(false);

        // 是否缓存
        if (builder.maxAge > 0) {
            // A positive maxAge adds the header-rewriting interceptor so the response is cached
            // for that many seconds.
            clientBuilder.addNetworkInterceptor(new MaxAgeInterceptor(builder.maxAge));
        }

        if (builder.cookieJar != null) {
            // cookieJar holds a CertificatePinner and is applied as this client's pinner.
            clientBuilder.certificatePinner(builder.cookieJar);
        }

        // 设置签名证书管理器
        if (builder.trustManagers != null && builder.trustManagers.length > 0) {
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, builder.trustManagers, null);

            // Applied only when at least one trust manager is given, and to this request only. The
            // first one must be an X509TrustManager or the cast throws ClassCastException.
            final SSLSocketFactory factory = sc.getSocketFactory();
            // 设置认证证书信任
            clientBuilder.sslSocketFactory(factory, (X509TrustManager) builder.trustManagers[0]);
        }

        // Every derived client is given the same disk cache object.
        clientBuilder.cache(httpCache);
        call = clientBuilder.build().newCall(requestBuilder.build());
    }


    /**
     * Synchronous path: it runs on the caller's thread, never goes through CallDispatcher or
     * finishCall, and parse errors propagate instead of reaching the callback; only onStart is
     * posted, by buildRequest.
     */
    public Response<T> execute() throws Exception {
        // 构建请求
        buildRequest();
        final Response<T> result = new Response<>();
        final okhttp3.Response response = call.execute();
        try {
        if (client != null) client.updateCookies(response.headers());
        final ResponseBody body = response.body();
        // A missing body yields an empty Response with no status or data.
        if (body == null) return result;
        if (!builder.rawResponse) {
            final JsonReader reader = new JsonReader(new InputStreamReader(body.byteStream(),
                    Util.UTF_8));
            final JsonElement element = new JsonParser().parse(reader);
            result.setMessage(element.toString());
            result.setHeaders(response.headers());
            // getAsJsonObject throws IllegalStateException for a non-object top-level value such
            // as an array.
            final JsonObject entity = element.getAsJsonObject();

            // Deserialization goes to the config chain until one config returns false. Without
            // configs it goes to the global client unless cacheEnabled is set; otherwise the data
            // is parsed directly with status NORMAL.
            if (!builder.callbacks.isEmpty()) {
                for (HttpConfig callback : builder.callbacks) {
                    if (!callback.customDeserialize(result, entity, gson, responseType))
                        break;
                }
            } else if (client != null && !builder.cacheEnabled) {
                client.customDeserialize(result, entity, gson, responseType);
            } else {
                result.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
                result.setData(JsonResultParser.parseData(gson, entity, responseType));
            }
        } else {
            final String resp = body.string();
            result.setMessage(resp);
            result.setHeaders(response.headers());
            // String's superclass is Object and wrap leaves non-primitive types unchanged, so this
            // cast always succeeds and the string is passed on as T unchecked.
            final T t = (T) Primitives.wrap(String.class.getSuperclass()).cast(resp);
            result.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
            result.setData(t);
        }

        return result;
        } finally {
            // Closing releases the connection on every exit path, including the early return.
            response.close();
        }
    }

    @Override
    public void run() {
        okhttp3.Response response = null;
        try {
            // 构建请求
            buildRequest();
            response = call.execute();
            if (client != null) client.updateCookies(response.headers());
            // With no callback the body is never read; finally still closes the response and frees
            // the dispatcher slot.
            if (builder.callback == null)
                return;
            final ResponseBody body = response.body();
            if (body == null) return;
            final Response<T> result = new Response<>();
            if (!builder.rawResponse) {
                final JsonReader reader = new JsonReader(new InputStreamReader(body.byteStream(),
                        Util.UTF_8));
                JsonParser parser = new JsonParser();
                JsonElement element;
                try {
                    // Malformed JSON is reported through handleError and returns early; finally
                    // still runs.
                    element = parser.parse(reader);
                } catch (JsonSyntaxException e) {
                    handleError(e);
                    return;
                }
                result.setMessage(element.toString());
                result.setHeaders(response.headers());
                final JsonObject entity = element.getAsJsonObject();
                if (!builder.callbacks.isEmpty()) {
                    for (HttpConfig callback : builder.callbacks) {
                        if (!callback.customDeserialize(result, entity, gson, responseType))
                            break;
                    }
                } else if (client != null && !builder.cacheEnabled) {
                    client.customDeserialize(result, entity, gson, responseType);
                } else {
                    result.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
                    result.setData(JsonResultParser.parseData(gson, entity, responseType));
                }
            } else {
                final String resp = body.string();
                final T t = (T) Primitives.wrap(String.class.getSuperclass()).cast(resp);
                result.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
                result.setData(t);
            }

            handleResponse(result);
        } catch (Exception e) {
            handleError(e);
        } finally {
            if (response != null) {
                response.close();
            }
            // Must always run: it removes the task's index entries and promotes waiting tasks,
            // otherwise this task's slot would stay taken.
            CallDispatcher.getInstance().finishCall(this);
        }
    }

    /**
     * Returns a fresh builder with QFHttp defaults applied, unrelated to this task's builder.
     */
    public RequestBuilder newBuilder() {
        return new RequestBuilder(client);
    }

    public static interface TaskMode {
        public static final int MODE_SYNC = 0;
        public static final int MODE_ASYNC = 1;
    }

    public RequestBuilder<T, HttpConfig> getBuilder() {
        return builder;
    }

    public class ResponseNotifier implements Runnable {
        public final Response<T> result;

        public ResponseNotifier(Response<T> result) {
            this.result = result;
        }

        /**
         * onResponse runs first. A SUCCESS or NORMAL status then leads to onSuccess, and any other
         * status to onError and onErrorOrFail. An exception from any of these leads to onFail and
         * onErrorOrFail, and every path ends with onFinish while the callback is still set.
         */
        @Override
        public synchronized void run() {
            ResponseCallback<T> callback = builder.callback;
            if (null == callback) {
                return;
            }
            try {
                // 先交给自定义的处理代理进行更新处理
                callback.onResponse(result);

                if (result.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS || result.getStatus() == QFHttp.ResultStatus.STATUS_NORMAL) {
                    builder.callback.onSuccess(result.getData());
                } else {
                    // 统一在这里进行 error 回调
                    builder.callback.onError(result.getCode(), result.getBody());
                    builder.callback.onErrorOrFail();
                }
            } catch (Exception e) {
                // Checked again because a cancel during the callbacks clears builder.callback.
                if (builder.callback != null) {
                    // 回调过程中出现异常时进行 fail 回调
                    builder.callback.onFail(e);
                    builder.callback.onErrorOrFail();
                }
            } finally {
                if (builder.callback != null) {
                    builder.callback.onFinish();
                }
            }
        }
    }

    // 请求失败的回调
    public class ErrorNotifier implements Runnable {
        public final Exception error;

        public ErrorNotifier(Exception error) {
            this.error = error;
        }

        /**
         * onFail runs whenever a callback exists; onErrorOrFail and onFinish follow only if the
         * callback was not cleared in the meantime.
         */
        @Override
        public synchronized void run() {
            final ResponseCallback<T> callback = builder.callback;
            if (null == callback) {
                return;
            }
            try {
                callback.onFail(error);
            } finally {
                if (null != builder.callback) {
                    builder.callback.onErrorOrFail();
                    // 请求结束回调
                    builder.callback.onFinish();
                }
            }
        }
    }

    /**
     * Null until buildRequest has run with a callback.
     */
    public Type getResponseType() {
        return responseType;
    }
}
