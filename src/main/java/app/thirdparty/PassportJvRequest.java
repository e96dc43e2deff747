/*
 * Sends a passport request in two steps. It first posts to the JF code URL and hands the response
 * to the helper's cookie fetch. From the returned cookie text it takes the jv value and adds it as
 * the PP-JV header. Only then is the stored request dispatched. Errors and failures from either
 * step go to the caller's callback, and the request is never dispatched after a failure.
 */
package app.thirdparty;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;
import com.sohu.qianfan.qfhttp.base.HttpConfig;

import java.util.TreeMap;

import passport.PassportActivityHelper;
import callback.ResultCallback;

import app.runtime.ResultDeserializer;
import app.net.CallDispatcher;
import app.net.HttpRequest;
import app.net.RequestBuilder;
import app.net.RequestTask;
import app.net.ResponseCallback;
import util.JsonResultParser;

public class PassportJvRequest extends RequestTask {

    /**
     * The caller's url and params are stored on the task's own builder, and that builder is what
     * is finally dispatched.
     */
    public PassportJvRequest(int bodyMode, @NonNull String url, @NonNull TreeMap<String, String> params) {
        builder = newBuilder();
        builder.bodyMode = bodyMode;
        builder.url = url;
        builder.params = params;
    }

    public <T> void sendRequest(final PassportActivityHelper helper, final ResponseCallback<T> callback) {
        // An empty url returns quietly, and the callback is never called.
        if (TextUtils.isEmpty(builder.url)) {
            return;
        }
        // The callback is attached to the builder now, so the final dispatched request reports to
        // it after the jv step.
        builder.callback = callback;
        JsonResultParser.parse(builder);

        //第一步执行请求获取jv Cookie
        HttpRequest.post(PassportLoginActivity.JF_CODE_URL)
                .setInterceptor(LoginHttpModule.create())
                .setInterceptor(ResultDeserializer.create())
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String s) throws Exception {
                        super.onSuccess(s);
                        helper.fetchCookie(s, true, new ResultCallback() {
                            @Override
                            public void onResult(String jf_code) {
                                // Takes the text from after "jv=" up to the next ";", or to the
                                // end if there is none. For example, in "a=1; jv=abc; b=2" "jv="
                                // is at index 5 and the ";" at 11, so the result is substring(8,
                                // 11) = "abc".
                                int index = jf_code.indexOf(";", jf_code.indexOf("jv="));
                                String pp_jv;
                                if (index > -1) {
                                    pp_jv = jf_code.substring(jf_code.indexOf("jv=") + 3, index);
                                } else {
                                    pp_jv = jf_code.substring(jf_code.indexOf("jv=") + 3);
                                }
                                // The header is written straight into this task's builder before
                                // it is enqueued, so the final request carries it.
                                getRequestData(PassportJvRequest.this).headers.put("PP-JV", pp_jv);
                                // The request itself is queued only here, after the cookie has
                                // been parsed.
                                CallDispatcher.getInstance().enqueue(PassportJvRequest.this);
                            }

                            @Override
                            public void onFailure(String error) {
                                // A cookie failure reaches the caller as onFail with the error
                                // text wrapped in a Throwable.
                                callback.onFail(new Throwable(error));
                            }
                        });
                    }

                    @Override
                    public void onError(int code, @NonNull String message) throws Exception {
                        super.onError(code, message);
                        // Errors from the first request are passed on unchanged, so the caller
                        // sees the same code and message.
                        callback.onError(code, message);
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Static access to the protected builder, so the anonymous callbacks above can reach the
     * headers.
     */
    public static RequestBuilder getRequestData(PassportJvRequest request) {
        return request.builder;
    }

    public static PassportJvRequest create(@NonNull String url, @NonNull TreeMap<String, String> params) {
        // Always uses body mode 1. Other modes need the public constructor.
        return new PassportJvRequest(1, url, params);
    }

    public PassportJvRequest setSecure(boolean secure) {
        builder.secure = secure;
        return this;
    }

    /**
     * Delegates to configure and returns this, so calls can be chained after create.
     */
    public PassportJvRequest applyBuilder(HttpConfig requestBuilder) {
        super.configure(requestBuilder);
        return this;
    }
}
