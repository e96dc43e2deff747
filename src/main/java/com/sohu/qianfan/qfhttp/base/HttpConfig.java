package com.sohu.qianfan.qfhttp.base;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import app.http.HttpRequest;
import app.net.Response;

/**
 * A step that a request passes through before it is sent and after its reply comes: it may set
 * the request's defaults, add headers and parameters, rewrite the URL and parse the reply. A
 * request runs its own steps (setInterceptor) in order, each of which may stop the ones after it
 * by returning false; a request without any runs the app's QFHttp. Every step here leaves the
 * request as it is and goes on.
 */
public abstract class HttpConfig {

    /**
     * The URL a step hands on, and whether the steps after it run.
     */
    public static class UrlResult {
        public String url;
        public boolean proceed;

        public UrlResult(String url, boolean proceed) {
            this.url = url;
            this.proceed = proceed;
        }
    }

    /**
     * Sets a new request's defaults.
     */
    public void configDefaultBuilder(@NonNull HttpRequest<?> builder) {
    }

    /**
     * Sees a copy of the request as it is about to be sent.
     */
    public <E extends HttpConfig> void onBuilderCreated(@NonNull HttpRequest<E> request) throws Exception {
    }

    public boolean getHeaders(@NonNull Map<String, String> headers) throws Exception {
        return true;
    }

    public UrlResult getUrl(@NonNull String url) throws Exception {
        return new UrlResult(url, true);
    }

    public boolean getParams(@NonNull TreeMap<String, String> params) throws Exception {
        return true;
    }

    /**
     * Fills response from the reply's JSON object, typeOfT being the type the callback takes.
     */
    public <T> boolean customDeserialize(@NonNull Response<T> response, @NonNull JsonObject result, @NonNull Gson gson,
                                         @NonNull Type typeOfT) throws Exception {
        return true;
    }
}
