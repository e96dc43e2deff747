package com.sohu.qianfan.qfhttp.base;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.net.ActivityLifecycleTracker;
import app.net.Response;
import app.util.CookieHelper;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import util.ContextHolder;
import util.JsonResultParser;

/**
 * The app's HTTP client settings, the step every request without steps of its own runs: the
 * session cookies go out with each request and come back from each reply, and a reply is parsed
 * as {"status": 200, "message": data}: another status is an error; either way the body is the
 * message's text (what the server said), and a reply without a status is the data itself. It also
 * files requests under the screens that make them, so that a closed screen's requests are cancelled.
 */
public class QFHttp extends HttpConfig {

    /**
     * How a reply was read: SUCCESS and ERROR for a reply with a status, NORMAL for one without.
     */
    public enum ResultStatus {
        STATUS_SUCCESS, STATUS_ERROR, STATUS_NORMAL
    }

    /**
     * Which client is being built: for ordinary requests or for uploads.
     */
    public enum QFHttpType {
        QF_HTTP, QF_UPLOAD
    }

    public static final int CONNECT_TIMEOUT_SECONDS = 15;
    public static final int READ_TIMEOUT_SECONDS = 30;

    private static QFHttp instance;

    /**
     * The app's client, null before the application is known (ContextHolder).
     */
    public static synchronized QFHttp getInstance() {
        if (instance == null) {
            Application app = ContextHolder.application;
            if (app == null) {
                return null;
            }
            instance = new QFHttp();
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(app));
        }
        return instance;
    }

    /**
     * Sets the timeouts of the client of the given type; the client sends the session cookies with
     * every request that names none, also with those whose own steps replace this one's.
     */
    public OkHttpClient.Builder onOkHttpBuildCreate(QFHttpType type, OkHttpClient.Builder builder) {
        int read = type == QFHttpType.QF_UPLOAD ? READ_TIMEOUT_SECONDS * 4 : READ_TIMEOUT_SECONDS;
        return builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(read, TimeUnit.SECONDS)
                .writeTimeout(read, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String cookies = CookieHelper.getCookies();
                    return chain.proceed(TextUtils.isEmpty(cookies) || request.header("Cookie") != null ? request
                            : request.newBuilder().header("Cookie", cookies).build());
                });
    }

    /**
     * A new request is not silent (cacheEnabled is the silent flag, HttpRequest.setSilent): its reply
     * is read through customDeserialize, so that the callbacks get the envelope's message and code.
     */
    @Override
    public void configDefaultBuilder(@NonNull app.http.HttpRequest<?> builder) {
        builder.cacheEnabled = false;
    }

    /**
     * Keeps the cookies a reply sets.
     */
    public void updateCookies(Headers headers) {
        if (headers != null) {
            CookieHelper.updateCookies(headers);
        }
    }

    @Override
    public boolean getHeaders(@NonNull Map<String, String> headers) throws Exception {
        String cookies = CookieHelper.getCookies();
        if (!TextUtils.isEmpty(cookies) && !headers.containsKey("Cookie")) {
            headers.put("Cookie", cookies);
        }
        return true;
    }

    @Override
    public <T> boolean customDeserialize(@NonNull Response<T> response, @NonNull JsonObject result, @NonNull Gson gson,
                                         @NonNull Type typeOfT) throws Exception {
        JsonElement status = result.get("status");
        JsonElement message = result.get("message");
        if (status == null || !status.isJsonPrimitive()) {
            // No envelope: the whole reply is the data.
            response.setStatus(ResultStatus.STATUS_NORMAL);
            response.setData(JsonResultParser.<T>parseBody(gson, result, typeOfT));
        } else {
            int code = status.getAsInt();
            response.setCode(code);
            response.setBody(JsonResultParser.parseMessage(message));
            if (code == 200) {
                response.setStatus(ResultStatus.STATUS_SUCCESS);
                response.setData(JsonResultParser.<T>parseData(gson, message, typeOfT));
            } else {
                response.setStatus(ResultStatus.STATUS_ERROR);
            }
        }
        return false;
    }
}
