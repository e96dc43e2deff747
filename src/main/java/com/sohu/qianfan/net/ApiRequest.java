/*
 * Volley request that sends signed API calls, turns the server's JSON envelope into a ResultBean
 * and hands the outcome to a ResultCallback. The static get and post factories sign GET parameters
 * into the URL, while POST parameters are returned through getParams() with the common parameters
 * added. parseNetworkResponse runs on Volley's worker thread and converts the message field into
 * the target Class or Type, keeping the raw text and the status. deliver and deliverError then
 * call the callback hooks in a fixed order, ending with onFinish. getUrl and getHeaders can change
 * the host according to the HTTP DNS settings, and requests are sent and cancelled through
 * SessionManager.
 */
package com.sohu.qianfan.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.sohu.qianfan.bean.ResultBean;
import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.UrlUtil;
import httpdns.model.HttpDnsManager;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ApiRequest<T> extends Request {

    /**
     * Shared by all requests and read only by getUrl(), and only when HTTP DNS is enabled.
     */
    private static Map<String, String> hostRewrites = new HostRewriteMap();
    /**
     * One Gson instance shared by all requests, used in parseNetworkResponse for any target that
     * is not String or a boxed primitive.
     */
    private static Gson gson = new Gson();

    /**
     * setHeaders replaces this map, and getHeaders works on a copy of whichever map is current.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Starts empty. The params constructors replace it with the caller's TreeMap by reference, so
     * getParams() adds the common params into the caller's own map.
     */
    protected Map<String, String> params = new HashMap<>();

    /**
     * Keeps onSuccess abstract for ResultCallback, while the other hooks there default to no-ops.
     */
    private interface SuccessListener<T> {

        void onSuccess(T response) throws Exception;

    }

    /**
     * In deliver(), onRawJson runs first, then onSuccess or onServerError. onFinish runs last in
     * both deliver() and deliverError(). Exceptions thrown by onRawJson, onSuccess or
     * onServerError come back through onVolleyError.
     */
    public static abstract class ResultCallback<T> implements SuccessListener<T> {

        public void onRawJson(String strResult) throws Exception {
        }

        public void onServerError(int status, String errMsg) throws Exception {
        }

        public void onVolleyError(VolleyError error) {
        }

        public void onFinish() {
        }
    }

    /**
     * The default no-op onSuccess lets a subclass override only the hooks it needs, such as
     * onRawJson for the raw text.
     */
    public static abstract class StringCallback extends ResultCallback<String> {

        @Override
        public void onSuccess(String result) throws Exception {
        }
    }

    private ResultCallback<T> callback;
    /**
     * Each constructor sets at most one of responseClass and responseType. parseNetworkResponse
     * checks responseClass first and uses responseType when it is null.
     */
    Class<T> responseClass;
    private Type responseType;
    /**
     * When false, getParams() returns params without the common params.
     */
    private boolean shouldSign = true;

    /**
     * Volley's own error listener is passed as null, and errors reach the callback through the
     * deliverError override instead.
     */
    public ApiRequest(int method, Class<T> responseClass, @NonNull String url, @NonNull ResultCallback<T> callback) {
        super(method, url, null);
        this.callback = callback;
        this.responseClass = responseClass;
    }

    /**
     * For GET the params are signed into the URL here. For other methods they stay in params and
     * are returned later by getParams().
     */
    public ApiRequest(int method, Class<T> responseClass, @NonNull String url, @NonNull TreeMap<String, String> params, @NonNull ResultCallback<T> callback) {
        super(method, method == Method.GET ? UrlUtil.buildSignedUrl(url, params) : url, null);
        this.callback = callback;
        this.responseClass = responseClass;
        this.params = params;
    }

    public ApiRequest(int method, @NonNull String url, @NonNull ResultCallback<T> callback) {
        super(method, url, null);
        this.callback = callback;
    }

    public ApiRequest(int method, @NonNull String url, @NonNull TreeMap<String, String> params, @NonNull ResultCallback<T> callback) {
        super(method, method == Method.GET ? UrlUtil.buildSignedUrl(url, params) : url, null);
        this.callback = callback;
        this.params = params;
    }

    public ApiRequest(int method, Type responseType, @NonNull String url, @NonNull ResultCallback<T> callback) {
        super(method, url, null);
        this.callback = callback;
        this.responseType = responseType;
    }

    public ApiRequest(int method, Type responseType, @NonNull String url, @NonNull TreeMap<String, String> params, @NonNull ResultCallback<T> callback) {
        super(method, method == Method.GET ? UrlUtil.buildSignedUrl(url, params) : url, null);
        this.callback = callback;
        this.responseType = responseType;
        this.params = params;
    }

    /**
     * Delegates with an empty TreeMap, so the URL still goes through buildSignedUrl.
     */
    public static <T> ApiRequest get(Type responseType, @NonNull String url, @NonNull ResultCallback<T> callback) {
        return get(responseType, url, new TreeMap<String, String>(), callback);
    }

    /**
     * Signs the URL here and uses the constructor without params, so the URL is signed once and
     * params stays the empty default. Passing params to the GET constructor as well would sign the
     * URL a second time.
     */
    public static <T> ApiRequest get(Type responseType, @NonNull String url, @NonNull TreeMap<String, String> params, @NonNull ResultCallback<T> callback) {
        return new ApiRequest<>(Request.Method.GET, responseType, UrlUtil.buildSignedUrl(url, params), callback);
    }

    public static <T> ApiRequest get(Class<T> responseType, @NonNull String url, @NonNull ResultCallback<T> callback) {
        return get(responseType, url, new TreeMap<String, String>(), callback);
    }

    /**
     * Same pattern as the Type overload, but responseClass is set, so parseNetworkResponse takes
     * its String and boxed-primitive branches.
     */
    public static <T> ApiRequest get(Class<T> responseType, @NonNull String url, @NonNull TreeMap<String, String> params, @NonNull ResultCallback<T> callback) {
        return new ApiRequest<>(Request.Method.GET, responseType, UrlUtil.buildSignedUrl(url, params), callback);
    }

    /**
     * StringCallback fixes T to String, so the message arrives as the text that
     * parseNetworkResponse builds for String.class.
     */
    public static ApiRequest getString(@NonNull String url, @NonNull StringCallback callback) {
        return get(String.class, url, new TreeMap<String, String>(), callback);
    }

    public static ApiRequest getString(@NonNull String url, @NonNull TreeMap<String, String> params, @NonNull StringCallback callback) {
        return new ApiRequest<>(Request.Method.GET, String.class, UrlUtil.buildSignedUrl(url, params), callback);
    }

    public static <T> ApiRequest post(Type responseType, @NonNull String url, @NonNull ResultCallback<T> callback) {
        return post(responseType, url, new TreeMap<String, String>(), callback);
    }

    /**
     * POST keeps params out of the URL, and getParams() adds the common params when shouldSign is true.
     */
    public static <T> ApiRequest post(Type responseType, @NonNull String url, @NonNull TreeMap<String, String> params, @NonNull ResultCallback<T> callback) {
        return new ApiRequest<>(Request.Method.POST, responseType, url, params, callback);
    }

    public static <T> ApiRequest post(Class<T> responseType, @NonNull String url, @NonNull ResultCallback<T> callback) {
        return post(responseType, url, new TreeMap<String, String>(), callback);
    }

    public static <T> ApiRequest post(Class<T> responseType, @NonNull String url, @NonNull TreeMap<String, String> params, @NonNull ResultCallback<T> callback) {
        return new ApiRequest<>(Request.Method.POST, responseType, url, params, callback);
    }

    /**
     * Even with an empty map, getParams() still adds the common params unless setShouldSign(false)
     * is called.
     */
    public static ApiRequest postString(@NonNull String url, @NonNull StringCallback callback) {
        return post(String.class, url, new TreeMap<String, String>(), callback);
    }

    public static ApiRequest postString(@NonNull String url, @NonNull TreeMap<String, String> params, @NonNull StringCallback callback) {
        return new ApiRequest<>(Request.Method.POST, String.class, url, params, callback);
    }

    /**
     * A null map is ignored. A non-null map is kept by reference, so a later addCookie writes into
     * the caller's map.
     */
    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers = headers;
        }
    }

    public void setShouldSign(boolean shouldSign) {
        this.shouldSign = shouldSign;
    }

    /**
     * Null means Volley's default priority; see getPriority().
     */
    private Request.Priority priority;

    /**
     * Returns this for chaining, like addCookie.
     */
    public ApiRequest setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Joins the value to the current Cookie header with a semicolon: with "a=1" stored,
     * addCookie("b=2") leaves "a=1;b=2". Null or empty input changes nothing.
     */
    public ApiRequest addCookie(String cookies) {
        if (!TextUtils.isEmpty(cookies)) {
            String c = headers.get("Cookie");
            if (c != null) {
                c += ";" + cookies;
            } else {
                c = cookies;
            }

            headers.put("Cookie", c);
        }

        return this;
    }

    @Override
    public Request.Priority getPriority() {
        return priority == null ? super.getPriority() :
                priority;
    }

    @Override
    protected void deliverResponse(Object rawResp) {
        // The cast holds because parseNetworkResponse returns success only with a ResultBean.
        deliver((ResultBean) rawResp);
    }

    public void execute() {
        // Hands the request to SessionManager.add. executeWithTag passes a tag that cancelByTag
        // can later match.
        SessionManager.getInstance().add(this);
    }

    public void executeWithTag(String tag) {
        SessionManager.getInstance().add(this, tag);
    }

    public void cancelByTag(String tag) {
        // Cancels every request registered under the tag through SessionManager, not only this
        // one.
        SessionManager.getInstance().cancelAll(tag);
    }

    /**
     * A body that is not JSON becomes a success only for String.class, holding the raw text. A
     * JSON object with both status and message is treated as an envelope: status 200 converts
     * message into the target, and any other status turns message into errMsg. Without both fields
     * the whole object is converted and the status stays 0, which deliver() also treats as
     * success. Any exception, including JSON that is not an object, becomes a ParseError.
     */
    @Override
    protected Response<ResultBean<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset that HttpHeaderParser reads from the response
            // headers.
            String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            ResultBean resp = new ResultBean<>();
            // The raw text is kept on every path so deliver() can pass it to onRawJson.
            resp.setJsonStr(jsonStr);
            JsonParser parser = new JsonParser();
            JsonElement respElement;
            try {
                respElement = parser.parse(jsonStr);
            } catch (JsonSyntaxException e) {
                if (responseClass.equals(String.class)) {
                    resp.setMessage(Primitives.wrap(responseClass).cast(jsonStr));
                    return Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
                }
                return Response.error(new ParseError(e));
            }
            // getAsJsonObject throws for an array or primitive body, and the outer catch turns
            // that into a ParseError.
            JsonObject respObj = respElement.getAsJsonObject();
            JsonElement status = respObj.get("status");
            JsonElement message = respObj.get("message");
            // Stays 0 when either envelope field is missing.
            int statusCode = 0;
            if (status != null && message != null) {
                statusCode = status.getAsInt();
                if (statusCode == 200) {
                    Object resultObject;
                    if (responseClass != null) {
                        if (responseClass.equals(String.class)) {
                            // For String, a one-element array holding a primitive is unwrapped, so
                            // ["ok"] gives ok. [1,2] or an object gives its JSON text, such as
                            // [1,2]. A primitive gives its value without quotes.
                            if (message.isJsonArray()) {
                                JsonArray messageArray = (JsonArray) message;
                                if (messageArray.size() == 1 && messageArray.get(0).isJsonPrimitive()) {
                                    resultObject = Primitives.wrap(responseClass).cast(message.getAsString());
                                } else {
                                    resultObject = Primitives.wrap(responseClass).cast(message.toString());
                                }
                            } else if (message.isJsonPrimitive()) {
                                resultObject = Primitives.wrap(responseClass).cast(message.getAsString());
                            } else {
                                resultObject = Primitives.wrap(responseClass).cast(message.toString());
                            }
                        } else if (responseClass.equals(Boolean.class)) {
                            // Boxed types read message directly, so a message of "5" or 5 gives
                            // Integer 5. A non-numeric message for a number type throws and ends
                            // in a ParseError.
                            resultObject = Primitives.wrap(responseClass).cast(message.getAsBoolean());
                        } else if (responseClass.equals(Integer.class)) {
                            resultObject = Primitives.wrap(responseClass).cast(message.getAsInt());
                        } else if (responseClass.equals(Long.class)) {
                            resultObject = Primitives.wrap(responseClass).cast(message.getAsLong());
                        } else if (responseClass.equals(Float.class)) {
                            resultObject = Primitives.wrap(responseClass).cast(message.getAsFloat());
                        } else if (responseClass.equals(Double.class)) {
                            resultObject = Primitives.wrap(responseClass).cast(message.getAsDouble());
                        } else {
                            // Any other class is bound by Gson.
                            resultObject = gson.fromJson(message, responseClass);
                        }
                    } else {
                        resultObject = gson.fromJson(message, responseType);
                    }
                    resp.setMessage(resultObject);
                } else {
                    // The error text is unwrapped the same way as in the String case above, and
                    // message is left unset.
                    String errMsg;
                    if (message.isJsonArray()) {
                        JsonArray messageArray = (JsonArray) message;
                        if (messageArray.size() == 1 && messageArray.get(0).isJsonPrimitive()) {
                            errMsg = message.getAsString();
                        } else {
                            errMsg = message.toString();
                        }
                    } else if (message.isJsonPrimitive()) {
                        errMsg = message.getAsString();
                    } else {
                        errMsg = message.toString();
                    }
                    resp.setErrMsg(errMsg);
                }
            } else {
                // No envelope: String.class receives the whole body text, and other targets are
                // bound from the whole object.
                Object resultObj;
                if (responseClass != null) {
                    if (responseClass.equals(String.class)) {
                        resultObj = Primitives.wrap(responseClass).cast(jsonStr);
                    } else {
                        resultObj = gson.fromJson(respObj, responseClass);
                    }
                } else {
                    resultObj = gson.fromJson(respObj, responseType);
                }
                resp.setMessage(resultObj);
            }
            // Reached on every JSON path; the non-JSON String path above returns before this.
            resp.setStatus(statusCode);
            return Response.success(resp,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Changes the host in at most one way. If HTTP DNS is enabled and hostRewrites has the host,
     * the rewritten URL is returned. Otherwise, with HTTP DNS notify on, the URL goes through
     * HttpDnsManager.translateHost. A malformed URL is printed and falls through to the second
     * step.
     */
    @Override
    public String getUrl() {
        if (SettingUtils.isHttpDnsEnabled()) {
            String url = super.getUrl();
            try {
                String host = new URL(super.getUrl()).getHost();
                String rewrittenHost = hostRewrites.get(host);
                if (!TextUtils.isEmpty(rewrittenHost)) {
                    URL proxyUrl = new URL(url.replaceFirst(host, rewrittenHost));
                    return proxyUrl.toString();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return SettingUtils.isHttpDnsNotify() ? HttpDnsManager
                .getInstance().translateHost(super.getUrl()) : super.getUrl();

    }

    /**
     * Status 200 and status 0 both go to onSuccess, 0 being the case with no envelope. Other
     * statuses go to onServerError with errMsg. An exception from any hook is wrapped in a
     * ParseError for onVolleyError, and onFinish runs in every case.
     */
    protected void deliver(ResultBean<T> result) {
        try {
            callback.onRawJson(result.getJsonStr());
            if (result.getStatus() == 200 || result.getStatus() == 0) {
                callback.onSuccess(result.getMessage());
            } else {
                callback.onServerError(result.getStatus(), result.getErrMsg());
            }
        } catch (Exception e) {
            Response<T> parseResult = Response.error(new ParseError(e));
            callback.onVolleyError(parseResult.error);
        } finally {
            callback.onFinish();
        }


    }

    @Override
    public void deliverError(VolleyError error) {
        // If onVolleyError throws, it is called a second time with a ParseError wrapping that
        // exception. onFinish runs either way, and Volley's base handling follows.
        try {
            callback.onVolleyError(error);
        } catch (Exception e) {
            Response<T> parseResult = Response.error(new ParseError(e));
            callback.onVolleyError(parseResult.error);
        } finally {
            callback.onFinish();
        }
        super.deliverError(error);
    }

    /**
     * The session cookie is appended after any cookie set by addCookie. The no-cache headers
     * overwrite caller values for those keys. Under HTTP DNS notify, the Host header comes from
     * lookupHost, which pairs with getUrl() translating the URL's host under the same setting.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copying keeps the session cookie and the no-cache headers out of the stored map, so
        // repeated calls do not append the session cookie again.
        Map<String, String> headers = new HashMap<>(this.headers);
        String cookies = SessionManager.getInstance().getCookie();
        if (!TextUtils.isEmpty(cookies)) {
            String c = headers.get("Cookie");
            if (c != null) {
                c += ";" + cookies;
            } else {
                c = cookies;
            }
            headers.put("Cookie", c);
        }
        headers.put("Cache-Control", "no-store,no-cache,must-revalidate");
        headers.put("Pragma", "no-cache");
        if (SettingUtils.isHttpDnsNotify()) {
            String hostname = HttpDnsManager.getInstance().lookupHost(super.getUrl());
            if (!TextUtils.isEmpty(hostname)) {
                headers.put("Host", hostname);
            }
        }
        return headers;
    }

    /**
     * addCommonParams writes into params itself, so the added entries stay in the map after this
     * returns.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (shouldSign) {
            UrlUtil.addCommonParams(params);
        }
        return params;
    }
}
