package com.sohu.qianfan.module.login.newlogin;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import java.lang.reflect.Type;
import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.Response;
import app.thirdparty.LoginHttpModule;
import util.JsonResultParser;

/**
 * The passport requests of the older sign-in screens in this package. A request goes through the
 * app's passport interceptor (PP-* headers, gid, signed parameters) and its answer is read in the
 * passport frame {"status": 200, "message": "...", "data": ...}: status 200 is success with the
 * data, any other status is an error whose code is the status and whose text is the message.
 */
public class PassportApi extends LoginHttpModule {

    /**
     * A POST of params to url through the passport interceptor.
     */
    public static HttpRequest post(@NonNull String url, @NonNull TreeMap<String, String> params) {
        return HttpRequest.post(url, params).setInterceptor(create());
    }

    public static PassportApi create() {
        return new PassportApi();
    }

    @Override
    public <T> boolean customDeserialize(@NonNull Response<T> response, @NonNull JsonObject result, @NonNull Gson gson,
                                         @NonNull Type typeOfT) throws Exception {
        JsonElement status = result.get("status");
        JsonElement message = result.get("message");
        if (status == null || !status.isJsonPrimitive()) {
            // No frame: the whole answer is the data.
            response.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
            response.setData(JsonResultParser.<T>parseBody(gson, result, typeOfT));
            return false;
        }
        int code = status.getAsInt();
        response.setCode(code);
        response.setMessage(JsonResultParser.parseMessage(message));
        if (code == 200) {
            response.setStatus(QFHttp.ResultStatus.STATUS_SUCCESS);
            response.setData(JsonResultParser.<T>parseData(gson, result.get("data"), typeOfT));
        } else {
            response.setStatus(QFHttp.ResultStatus.STATUS_ERROR);
            response.setBody(JsonResultParser.parseMessage(message));
        }
        return false;
    }
}
