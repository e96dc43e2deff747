/*
 * Error handler for signed POST requests that recovers payment calls. When a failure arrives and
 * the sign type is SIGN_MODE_ONE, it spends one retry to query the payment status with the same
 * parameters. A status of -1 re-signs the original request's parameters and sends it again; any
 * other status builds a response for the request's callback. Once retries run out, or for any
 * other sign type, the error is reported to the log endpoint. onRetry must have stored the request
 * before shouldRetry or signParams can run.
 */
package net.rentarex;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.UrlSigner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;
import app.net.RetryHandler;

import java.util.TreeMap;

import util.JsonResultParser;

public class PayStatusRetryPolicy<T> implements RetryHandler {
    /**
     * Set only through onRetry; queryPayStatus and signParams read it, so both need it set first.
     */
    public HttpRequest request;
    /**
     * One budget shared by the first failure, failed status queries and failed resends. Example:
     * from 5, five failures each start a query and the sixth reports the error.
     */
    public int maxRetries = 5;
    /**
     * Defaults to 0, which equals SIGN_NONE, so a policy without setSignType never signs.
     */
    public int signType;

    @Override
    public boolean shouldRetry(@NonNull Throwable throwable) {
        // Returns false after starting a status query and true after reporting the error to the
        // log endpoint.
        if (maxRetries > 0 && signType == RequestBuilder.SIGN_MODE_ONE) {
            maxRetries--;
            queryPayStatus();
            return false;
        }
        RequestBuilder.reportLog(throwable.toString());
        return true;
    }

    public final void queryPayStatus() {
        // The query reuses the original request's own parameter map, the same map that signParams
        // later edits in place.
        TreeMap<String, String> params = this.request.builder.params;
        HttpRequest.get("https://pay.example/pay/v1/getStatus.android", params)
                .setSilent(true)
                .enqueue(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        // A failed query feeds back into shouldRetry, so it consumes one more
                        // retry or, once the budget is spent, reports the error.
                        PayStatusRetryPolicy.this.shouldRetry(throwable);
                    }

                    @Override
                    public void onSuccess(@NonNull JsonObject data) throws Exception {
                        super.onSuccess(data);
                        int code = data.get("status").getAsInt();
                        if (code == -1) {
                            // Status -1 re-signs the parameters in place before the original
                            // request is sent again.
                            triggerSign(PayStatusRetryPolicy.this);
                            getRequest(PayStatusRetryPolicy.this).enqueue();
                        } else if (getRequest(PayStatusRetryPolicy.this).builder.callback != null) {
                            JsonElement json = data.get("message");
                            Response response = new Response();
                            response.setCode(code);
                            // Only code 200 parses the message element into the request's response
                            // type; any other code marks an error and keeps the message as text.
                            if (code == 200) {
                                response.setStatus(QFHttp.ResultStatus.STATUS_SUCCESS);
                                response.setData(JsonResultParser.fromJson(new Gson(), json,
                                        getRequest(PayStatusRetryPolicy.this).responseType));
                            } else {
                                response.setStatus(QFHttp.ResultStatus.STATUS_ERROR);
                                response.setBody(JsonResultParser.asText(json));
                            }
                            getRequest(PayStatusRetryPolicy.this).builder.callback.onSuccess(data);
                        }
                    }
                });
    }

    public final void signParams() {
        if (signType == RequestBuilder.SIGN_NONE) return;
        TreeMap<String, String> params = this.request.builder.params;
        // Stale ts, signature and paySign entries from an earlier pass are removed first, so a
        // re-sign after status -1 starts from unsigned parameters. An entry holding an empty
        // string is left in place.
        if (!TextUtils.isEmpty(params.get("ts"))) params.remove("ts");
        if (!TextUtils.isEmpty(params.get("signature"))) params.remove("signature");
        if (!TextUtils.isEmpty(params.get("paySign"))) params.remove("paySign");

        // A sign type matching none of the four modes still drops the old fields but adds nothing.
        if (signType == RequestBuilder.SIGN_MODE_ONE) {
            UrlSigner.addPaySign(params);
        } else if (signType == RequestBuilder.SIGN_MODE_THREE) {
            UrlSigner.buildUserKey(params);
        } else if (signType == RequestBuilder.SIGN_MODE_TWO) {
            UrlSigner.addSignature(params);
        } else if (signType == RequestBuilder.SIGN_MODE_FOUR) {
            params.put("signature", UrlSigner.hashKey(params));
        }
    }

    @Override
    public void onRetry(@NonNull HttpRequest request) {
        this.request = request;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public static void triggerSign(PayStatusRetryPolicy policy) {
        policy.signParams();
    }

    public static HttpRequest getRequest(PayStatusRetryPolicy policy) {
        return policy.request;
    }


}
