/*
 * Builds and dispatches one HTTP call. The constructors and the static get, post and postJson
 * factories fill a builder obtained from RequestTask's newBuilder(), and chained setters copy
 * options into builder fields. The asynchronous path may store a callback, then runs
 * JsonResultParser.prepare on the builder, may hand the request once to a RetryHandler, and queues
 * it on the CallDispatcher singleton. send instead clears any callback, records the Gson Type and
 * returns the result of the inherited execute(). Options are set by chaining before one of these
 * dispatch methods is called.
 */
package app.net;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.qfhttp.base.HttpConfig;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.TrustManager;

import okhttp3.CertificatePinner;
import util.JsonResultParser;

/**
 * Http请求类,GET/POST请求
 */
public final class HttpRequest extends RequestTask {

    public HttpRequest(int bodyMode, @NonNull String url) {
        // Starts with an empty TreeMap, so params is never null here; a TreeMap keeps the
        // parameters sorted by key.
        this(bodyMode, url, new TreeMap<String, String>(), null);
    }

    public HttpRequest(int bodyMode, @NonNull String url, @NonNull TreeMap<String, String> params, @Nullable JsonObject body) {
        builder = newBuilder();
        builder.bodyMode = bodyMode;
        builder.url = url;
        builder.params = params;
        builder.body = body;
    }

    /**
     * get请求
     *
     * @param url url
     * @return requestTask
     */
    public static HttpRequest get(@NonNull String url) {
        return get(url, new TreeMap<>());
    }

    /**
     * get请求
     *
     * @param params params
     * @param url    url
     * @return requestTask
     */
    public static HttpRequest get(@NonNull String url, @NonNull TreeMap<String, String> params) {
        // GET factories pass body mode 0 and no JSON body.
        return new HttpRequest(0, url, params, null);
    }

    /**
     * post请求
     *
     * @param params params
     * @param url    url
     * @return requestTask
     */
    public static HttpRequest post(@NonNull String url, @NonNull TreeMap<String, String> params) {
        // POST factories pass body mode 1, with form parameters in params.
        return new HttpRequest(1, url, params, null);
    }

    public static HttpRequest post(@NonNull String url) {
        return post(url, new TreeMap<>());
    }

    /**
     * Json请求
     *
     * @param url  url
     * @param json jsonobject
     * @return requestTask
     */
    public static HttpRequest postJson(@NonNull String url, @NonNull JsonObject json) {
        // Sends the JSON object as the body with an empty parameter map; the content type string
        // is stored through setContentType, which writes builder.tag.
        return new HttpRequest(1, url, new TreeMap<>(), json).setContentType("application/json; charset=utf-8");
    }


    /**
     * 设置缓存
     *
     * @param hasCache enable cache
     * @return requestTask
     */
    public HttpRequest setCache(boolean hasCache) {
        // The flag lands in builder.followRedirects, the same field setFollowRedirects writes, so
        // whichever of the two is called last wins.
        builder.followRedirects = hasCache;
        return this;
    }

    /**
     * 设置http request header信息
     *
     * @param headers map
     * @return requestTask
     */
    public HttpRequest setHeaders(@NonNull Map<String, String> headers) {
        // Keeps a reference to the caller's map, so a later setUserAgent writes its header into
        // that same map.
        builder.headers = headers;
        return this;
    }

    /**
     * 设置ContentType
     *
     * @param type ContentType
     * @return requestTask
     */
    public HttpRequest setContentType(String type) {
        builder.tag = type;
        return this;
    }

    public HttpRequest setTag(int tag) {
        // The int is stored in builder.retryCount, the value cancel() passes to
        // CallDispatcher.cancelById.
        builder.retryCount = tag;
        return this;
    }

    /**
     * tag如果是基于hashcode，容易重复
     *
     * @param tag tag
     * @return requestTask
     */
    public HttpRequest setTag(@NonNull String tag) {
        // Different strings can share a hashCode, so two requests may end up with one tag and be
        // cancelled together.
        builder.retryCount = tag.hashCode();
        return this;
    }

    /**
     * 出错时是否允许重新请求
     *
     * @param retry times
     * @return requestTask
     */
    public HttpRequest setRetry(boolean retry) {
        builder.retry = retry;
        return this;
    }


    /**
     * 是否以log形式打印请求信息
     *
     * @return requestTask
     */
    public HttpRequest setLogEnabled(boolean logEnabled) {
        // Stored in builder.rawResponse.
        builder.rawResponse = logEnabled;
        return this;
    }


    /**
     * 是否静默
     *
     * @return requestTask
     */
    public HttpRequest setSilent(boolean silent) {
        // Stored in builder.cacheEnabled.
        builder.cacheEnabled = silent;
        return this;
    }

    /**
     * 设置拦截器
     */
    public HttpRequest setInterceptor(@NonNull HttpConfig interceptor) {
        super.configure(interceptor);
        return this;
    }


    /**
     * 设置用户自定义参数
     *
     * @param extras bundle
     * @return requestTask
     */
    public HttpRequest setExtras(@NonNull Bundle extras) {
        builder.extras = extras;
        return this;
    }

    /**
     * 设置用户UserAgent
     *
     * @param userAgent userAgent
     */
    public HttpRequest setUserAgent(@NonNull String userAgent) {
        builder.headers.put("User-Agent", userAgent);
        return this;
    }

    /**
     * 设置缓存超时时间
     *
     * @param second second
     * @return request
     */
    public HttpRequest setTimeout(int second) {
        // Stored in builder.maxAge.
        builder.maxAge = second;
        return this;
    }

    public HttpRequest setFollowRedirects(boolean followRedirects) {
        builder.followRedirects = followRedirects;
        return this;
    }

    public HttpRequest setForceNetwork() {
        // Only ever sets ignoreCache to true; no method here turns it back off.
        builder.ignoreCache = true;
        return this;
    }

    public HttpRequest setErrorHandler(@NonNull RetryHandler handler) {
        // The same handler fills both slots; execute and enqueue call onRetry only while both are
        // non-null.
        builder.retryFilter = handler;
        builder.errorFilter = handler;
        return this;
    }

    /**
     * 针对https的单向认证
     *
     * @param jar           jar
     * @param trustManagers CA
     * @return HttpRequest
     */
    public HttpRequest setSslConfig(CertificatePinner jar, TrustManager[] trustManagers) {
        // The pinner goes into builder.cookieJar and the array into builder.trustManagers; neither
        // is checked for null.
        builder.cookieJar = jar;
        builder.trustManagers = trustManagers;
        return this;
    }

    /**
     * 设置请求URL(用户强制更改请求url的场景)
     * 禁用jsonobject参数
     */
    public HttpRequest setUrl(@NonNull String url) {
        // Clearing body drops any JSON set by postJson; the new URL goes to rawBody while
        // builder.url keeps its old value, which is the one the empty check in execute reads.
        builder.body = null;
        builder.rawBody = url;
        return this;
    }

    /**
     * 按tag取消请求
     */
    public synchronized void cancel() {
        // Cancels through the dispatcher every call registered under this request's retryCount
        // value.
        CallDispatcher.getInstance().cancelById(builder.retryCount);
    }

    /**
     * enqueue
     */
    public void enqueue() {
        execute(false);
    }

    /**
     * 异步请求
     *
     * @param immediately 是否立即执行，当在特殊场景下需要立即去执行某个请求时，使用此接口，默认false
     */
    public void execute(boolean immediately) {
        // A null or empty url makes the call a no-op: nothing is prepared or queued and no
        // callback fires.
        if (!TextUtils.isEmpty(builder.url)) {
            JsonResultParser.prepare(builder);
            // errorFilter is cleared before onRetry, so a later execute of the same object skips
            // onRetry unless setErrorHandler runs again.
            if (builder.retryFilter != null && builder.errorFilter != null) {
                builder.errorFilter = null;
                builder.retryFilter.onRetry(this);
            }
            CallDispatcher.getInstance().enqueueCall(this, immediately);
        }
    }

    /**
     * 异步请求
     */
    public <T> void enqueue(@NonNull final ResponseCallback<T> callback) {
        enqueue(callback, false);
    }

    /**
     * 异步请求
     *
     * @param immediately 是否立即执行，当在特殊场景下需要立即去执行某个请求时，使用此接口，默认false
     */
    public <T> void enqueue(final @NonNull ResponseCallback<T> callback, boolean immediately) {
        if (!TextUtils.isEmpty(builder.url)) {
            builder.callback = callback;

            JsonResultParser.prepare(builder);

            if (builder.retryFilter != null && builder.errorFilter != null) {
                builder.errorFilter = null;
                builder.retryFilter.onRetry(this);
            }

            // immediately is passed straight to the dispatcher; the one-argument overload passes
            // false.
            CallDispatcher.getInstance().enqueueCall(this, immediately);
        }
    }

    /**
     * 同步请求，发起处已运行在子线程中使用
     *
     * @param responseType GSON Type
     * @param <T>          Type
     * @return 带转换对象的response
     */
    public <T> Response<T> send(@NonNull Type responseType) throws Exception {
        // Clears any callback left by an earlier enqueue before the synchronous run.
        if (builder.callback != null) {
            builder.callback = null;
        }
        // Kept in the inherited responseType field; the inherited execute() then produces the
        // result.
        this.responseType = responseType;
        return execute();
    }

    /**
     * 按Class类型同步请求
     */
    public <T> Response<T> send(@NonNull Class<T> responseType) throws Exception {
        // TypeToken turns the Class into a Gson Type so both overloads share one path; generic
        // results such as a List of T need the Type overload.
        return send(TypeToken.get(responseType).getType());
    }

}
