/*
 * Volley POST-style request whose body comes from its MultipartBuilder. Callers fill parts through
 * getMultipartBuilder; Volley then calls getBodyContentType and getBody, and both use the same
 * builder, so the boundary matches. The reply bytes are decoded to a String and passed to the
 * listener. A cookie, if set, is sent as the Cookie header.
 */
package com.sohu.qianfan.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sohu.qianfan.utils.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request {
    private String cookie;
    private Response.Listener<String> listener;
    private MultipartBuilder multipartBuilder = new MultipartBuilder();

    @Override
    protected void deliverResponse(Object result) {
        // The raw Request type hands the result over as Object; the cast holds because
        // parseNetworkResponse always produces a String.
        deliver((String) result);
    }

    public MultipartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public MultipartBuilder getMultipartBuilder() {
        return multipartBuilder;
    }

    // Override getBodyContentType() to return the content type created in the
    // multipart
    // builder
    @Override
    public String getBodyContentType() {
        return multipartBuilder.getContentType();
    }

    // Override getBody() to return the entity created in the multipart builder
    @Override
    public byte[] getBody() {
        // writeTo appends the closing delimiter to the builder's buffer each time, so a second
        // getBody call returns a longer body.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            multipartBuilder.writeTo(bos);
        } catch (IOException e) {
            AppLogger.e("", "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    protected void deliver(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Volley's parseCharset returns ISO-8859-1 when the Content-Type has no charset; an
            // unsupported charset name falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser
                .parseCacheHeaders(response));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map each call; with a null or empty cookie no headers are sent.
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
