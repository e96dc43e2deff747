package net.rentarex;

import android.os.Build;

import androidx.annotation.NonNull;

import app.runtime.DeviceInfo;

import com.sohu.qianfan.qfhttp.base.HttpConfig;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a POST request from a url, a sorted parameter map and an optional HttpConfig interceptor.
 * Each builder gets its own PayStatusRetryPolicy as the request's error handler, and setSignType
 * configures that policy. The builder then cancels or enqueues the request, with or without a
 * typed callback. reportLog posts a device and app summary with a response to the log endpoint and
 * is also called from the policy.
 */
public class RequestBuilder {
    public HttpRequest request;
    public PayStatusRetryPolicy retryPolicy;

    //签名方式
    public static final int SIGN_NONE = 0;     // 不签名
    public static final int SIGN_MODE_ONE = 1; // 签名，失败时查询支付状态并重试
    /**
     * Signed through UrlSigner.addSignature in PayStatusRetryPolicy.signParams.
     */
    public static final int SIGN_MODE_TWO = 2;
    /**
     * Signed through UrlSigner.buildUserKey in PayStatusRetryPolicy.signParams.
     */
    public static final int SIGN_MODE_THREE = 3;
    public static final int SIGN_MODE_FOUR = 4;    // 增加signature参数

    public RequestBuilder(@NonNull String url, @NonNull TreeMap<String, String> params,
                          HttpConfig interceptor) {
        request = HttpRequest.post(url, params);
        if (interceptor != null) {
            request.setInterceptor(interceptor);
        }
        // The policy does not hold the request yet; its request field is filled only through
        // onRetry.
        retryPolicy = new PayStatusRetryPolicy();
        request.setErrorHandler(retryPolicy).setCache(false).setRetry(false);
    }

    public static RequestBuilder create(@NonNull String url) {
        // Both shorter factories end in createWithCallback, one with an empty map and both with a
        // null interceptor.
        return createWithParams(url, new TreeMap<String, String>());
    }

    public static RequestBuilder createWithParams(@NonNull String url, @NonNull TreeMap<String, String> params) {
        return createWithCallback(url, params, null);
    }

    public static RequestBuilder createWithCallback(@NonNull String url, @NonNull TreeMap<String, String> params,
                                                    HttpConfig interceptor) {
        return new RequestBuilder(url, params, interceptor);
    }

    public void cancel() {
        request.cancel();
    }

    public void execute() {
        request.enqueue();
    }

    public <T> void enqueue(@NonNull ResponseCallback<T> callback) {
        request.enqueue(callback);
    }

    /**
     * Returns this builder so the sign type can be chained onto a factory call.
     */
    public RequestBuilder setSignType(int signType) {
        retryPolicy.setSignType(signType);
        return this;
    }

    /**
     * Fire-and-forget: the log post is enqueued without a callback, so its own failure goes unseen
     * here.
     */
    public static void reportLog(Object response){
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uuid", "android");
        params.put("type", "102");
        params.put("auto", "1");
        // If building the JSON fails, the exception is swallowed and the log is posted without a
        // content field.
        try {
            JSONObject content = new JSONObject();
            content.put("response", response);
            content.put("model", Build.MODEL);
            content.put("os", Build.VERSION.RELEASE);
            content.put("app", DeviceInfo.getInstance().getAppInfo());
            content.put("time", new SimpleDateFormat("MM-dd HH:mm:ss.SS", Locale.getDefault()).format(new Date()));
            params.put("content", content.toString());
        } catch (JSONException e) {
        }
        HttpRequest.post("https://log.example/save.do", params).enqueue();
    }
}
