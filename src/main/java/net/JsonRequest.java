/*
 * Sends a Volley request and turns its JSON reply into an instance of responseClass with one
 * shared Gson. The constructor picks GET when params is null and POST otherwise, getParams hands
 * that same map to Volley as the form body, and getHeaders adds the session cookie.
 * parseNetworkResponse builds the result, or a ParseError, which then reaches the listener or the
 * error listener.
 */
package net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sohu.qianfan.net.SessionManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose JSON reply is read into an object of the given class: a GET, or a form POST
 * when params are given. It sends the session's cookies.
 */
public class JsonRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> responseClass;
    private final Response.Listener<T> listener;
    private final Map<String, String> params;

    public JsonRequest(String url, Class<T> responseClass, Response.Listener<T> listener,
                       Map<String, String> params, Response.ErrorListener errorListener) {
        // Null params means GET; an empty but non-null map still makes a POST.
        super(params == null ? Method.GET : Method.POST, url, errorListener);
        this.responseClass = responseClass;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        SessionManager session = SessionManager.getInstance();
        // No session or an empty cookie sends no Cookie header at all.
        if (session != null && session.getCookie().length() > 0) {
            headers.put("Cookie", session.getCookie());
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and is UTF-8 when that header names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GSON.fromJson(json, responseClass);
            // Gson returns null for an empty body or a literal null, which is reported as a parse
            // error rather than delivered.
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
