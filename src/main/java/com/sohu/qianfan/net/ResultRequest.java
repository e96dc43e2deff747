/*
 * API request for replies shaped as status plus message. parseJson fills a ResultBean with the
 * status, the message text and the message decoded into responseClass, and deliver passes it on,
 * then uploads the reply to the log unless its status is 200. Failures of SIGN_TYPE_A requests
 * with parameters go back to RetryQueue up to five times; later failures are logged and reach the
 * error listener. applySignature strips old signing parameters and recomputes them for signMode
 * before a resend.
 */
package com.sohu.qianfan.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sohu.qianfan.bean.ResultBean;
import com.sohu.qianfan.utils.UrlUtil;
import app.live.LiveNetApi;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回数据格式如：{status: 200, message: 'xxxxxxxxxxx'}
 * 由定义的T类来解析message中的数据。
 */
public class ResultRequest<T> extends ApiRequest<T> {
    /**
     * Signing modes used by applySignature. SIGN_TYPE_A is the default and the only mode that
     * deliverError(VolleyError) requeues.
     */
    public static final int SIGN_TYPE_A = 1;
    public static final int SIGN_TYPE_B = 2;
    public static final int SIGN_TYPE_C = 3;
    public static final int SIGN_TYPE_D = 4;
    public static final int SIGN_NONE = 0;

    /**
     * Counts down in deliverError: failures one to five requeue (5 down to 0), and the sixth is
     * delivered.
     */
    private int retriesLeft = 5;
    private int signMode = SIGN_TYPE_A;

    private ResultRequest(int method, Class<T> clazz, @NonNull String url, @NonNull TreeMap<String, String> params, @NonNull ApiRequest.ResultCallback<T> callback) {
        super(method, clazz, url, params, callback);
    }

    //策略：
    // 最多重试5次，只对SIGN_TYPE_A类型的参数才重试
    private RetryPolicy retryPolicy = new DefaultRetryPolicy(2500, -1, 1.0F);

    /**
     * The policy allows -1 retries, so Volley itself never retries. Retries happen through
     * RetryQueue in deliverError(VolleyError).
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        // 2500 ms timeout per attempt, backoff multiplier 1.0.
        return retryPolicy;
    }

    public static <T> ResultRequest create(Class<T> clazz, @NonNull String url,
                                           @NonNull TreeMap<String, String> params, @NonNull ApiRequest.ResultCallback<T> callback) {
        return new ResultRequest<>(Request.Method.POST, clazz, url, params, callback);
    }

    public static ResultRequest createString(@NonNull String url,
                                             @NonNull TreeMap<String, String> params, @NonNull ApiRequest.StringCallback listener) {
        // Uses String.class as the response class and a StringCallback as the listener; like
        // create, it always builds a POST.
        return new ResultRequest<>(Request.Method.POST, String.class, url, params, listener);
    }

    @Override
    protected void deliverResponse(Object result) {
        // The cast holds because parseJson and deliver pass ResultBean values.
        deliver((ResultBean) result);
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        // Retries need all three conditions: retries left, parameters present and mode A;
        // otherwise the error text is uploaded and normal error delivery runs.
        if (retriesLeft > 0 && params != null && signMode == SIGN_TYPE_A) {
            retriesLeft--;
            // The same object is queued, so retriesLeft and the re-signed params carry over to the
            // next attempt.
            RetryQueue.getInstance().enqueue(this);
        } else {
            LiveNetApi.uploadResponseLog(volleyError.toString());
            super.deliverError(volleyError);
        }
    }

    /**
     * Each step can throw, and the exception is swallowed, so the bean keeps what was set before
     * the failure. If message is a plain string that is not a JSON object, getAsJsonObject throws,
     * leaving status and errMsg set and message null.
     */
    public void parseJson(String jsonStr) {
        ResultBean resultBean = new ResultBean<>();
        resultBean.setJsonStr(jsonStr);
        try {
            JSONObject gson = new JSONObject(jsonStr);
            resultBean.setStatus(gson.getInt("status"));
            resultBean.setErrMsg(gson.getString("message"));
            JsonParser parser = new JsonParser();
            // The org.json getString call returns the text of an object value too, so message may
            // be a nested object or a string holding JSON.
            JsonObject obj = parser.parse(gson.getString("message")).getAsJsonObject();
            Gson gson2 = new Gson();
            resultBean.setMessage(gson2.fromJson(obj, responseClass));
        } catch (Exception ex) {
        }
        deliver(resultBean);
    }

    @Override
    protected void deliver(ResultBean result) {
        // Logging runs only after the callback has received the result.
        super.deliver(result);
        logResponse(result.getJsonStr());
    }


    private void logResponse(String responseJsonStr) {
        // true means upload. It starts true, so an empty or unparseable reply is logged.
        // {"status":200} sets it false; {"status":500} is uploaded as a JSONObject; "abc" fails to
        // parse and is uploaded as the raw string.
        boolean b = true;
        if (!TextUtils.isEmpty(responseJsonStr)) {
            try {
                b = 200 != new JSONObject(responseJsonStr).optInt("status");
            } catch (JSONException ex) {
            }
        }
        if (b) {
            JSONObject gson = null;
            try {
                gson = new JSONObject(responseJsonStr);
            } catch (JSONException ex) {
            }
            if (null == gson) {
                LiveNetApi.uploadResponseLog(responseJsonStr);
            } else {
                LiveNetApi.uploadResponseLog(gson);
            }
        }
    }

    /**
     * Any mode other than SIGN_TYPE_A also turns off requeueing in deliverError.
     */
    public void setSignMode(int signMode) {
        this.signMode = signMode;
    }

    public void applySignature() {
        // SIGN_NONE leaves params untouched; other modes first remove ts, signature and paySign so
        // values from an earlier attempt are not carried into the new one.
        if (signMode != SIGN_NONE) {
            if (!TextUtils.isEmpty(params.get("ts"))) {
                params.remove("ts");
            }
            if (!TextUtils.isEmpty(params.get("signature"))) {
                params.remove("signature");
            }
            if (!TextUtils.isEmpty(params.get("paySign"))) {
                params.remove("paySign");
            }
            if (signMode == SIGN_TYPE_A) {
                UrlUtil.addPayParams((TreeMap) params);
            } else if (signMode == SIGN_TYPE_C) {
                UrlUtil.computePayDemandSign((TreeMap) params);
            } else if (signMode == SIGN_TYPE_B) {
                UrlUtil.addSignedParams((TreeMap) params);
            } else if (signMode == SIGN_TYPE_D) {
                // Mode D is the only one that stores the computed value in params here.
                String sign = UrlUtil.computePayOrderSign((TreeMap) params);
                params.put("signature", sign);
            }
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Lazily creates an empty map, so callers such as RetryQueue never get null.
        if (params == null) {
            params = new TreeMap<>();
        }
        return params;
    }

}
