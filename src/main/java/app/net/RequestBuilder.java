/*
 * Per-request options that RequestTask.buildRequest reads when assembling the OkHttp request and
 * its client: body mode and content, redirect, retry and cache switches, certificate pinning,
 * trust managers and filters.
 */
package app.net;

import androidx.annotation.NonNull;

import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import app.http.HttpRequest;

import javax.net.ssl.TrustManager;

public final class RequestBuilder<T, E extends HttpConfig> extends HttpRequest<E> implements Cloneable {
    public int cacheMode;
    public ResponseCallback<T> callback;

    public int bodyMode;
    public String rawBody;
    public boolean rawResponse = false;
    // 默认自动跟踪重定向
    public boolean followRedirects = true;
    public boolean flag = false;
    // 是否强制走https
    public boolean secure = false;
    // 出错时是否重新连接 / 是否跳过缓存
    public boolean retry = true;
    public boolean ignoreCache = false;
    public okhttp3.CertificatePinner cookieJar;
    // 授信管理器
    public TrustManager[] trustManagers;
    // 最大缓存
    public int maxAge;
    // 重试错误过滤器
    public RetryHandler retryFilter;
    // 错误过滤器
    public RetryHandler errorFilter;

    public RequestBuilder(@NonNull QFHttp qfHttp) {
        this(qfHttp, true);
    }

    /**
     * RequestTask uses tag as the request's media type, so requests default to a UTF-8 form body;
     * passing false for shouldConfigure skips QFHttp's defaults.
     */
    public RequestBuilder(@NonNull QFHttp qfHttp, boolean shouldConfigure) {
        // 默认post表单
        tag = "application/x-www-form-urlencoded; charset=utf-8";
        if (shouldConfigure)
            qfHttp.configDefaultBuilder(this);
    }

    /**
     * Object.clone makes a shallow copy, so callback, trustManagers and other reference fields are
     * shared with the original.
     */
    @Override
    public RequestBuilder clone() throws CloneNotSupportedException {
        return (RequestBuilder) super.clone();
    }




}
