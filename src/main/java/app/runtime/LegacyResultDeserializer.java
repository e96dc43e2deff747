/*
 * Fills a Response from a response JSON object. With no status field, the whole object becomes the
 * body and the status is normal. Status 1 means success, and the data is parsed from the whole
 * object. Any other code is an error whose body comes from the msg field. It also hands each
 * request's sorted parameter map to UrlSigner for signing.
 */
package app.runtime;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import app.util.UrlSigner;
import app.net.Response;
import util.JsonResultParser;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class LegacyResultDeserializer extends HttpConfig {
    @Override
    public <T> boolean customDeserialize(@NonNull Response<T> data, @NonNull JsonObject elem, @NonNull Gson gson, @NonNull Type type) throws Exception {
        JsonElement status = elem.get("status");

        if (status == null) { // 没有返回status，则认为数据是正常的
            data.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
            data.setData(JsonResultParser.parseBody(gson, elem, type));
        } else { // 解析status
            // A non-numeric status makes getAsInt throw, and the exception propagates because the
            // method declares throws Exception. The code is stored before branching, so error
            // codes are kept on data as well.
            int code = status.getAsInt();
            data.setCode(code);
            if (code == 1) { // 请求成功
                data.setStatus(QFHttp.ResultStatus.STATUS_SUCCESS);
                // Unlike ResultDeserializer, success data is parsed from the whole object rather
                // than from a single field.
                data.setData(JsonResultParser.parseData(gson, elem, type));
            } else { // 请求失败
                JsonElement error = elem.get("msg");
                data.setStatus(QFHttp.ResultStatus.STATUS_ERROR);
                data.setBody(JsonResultParser.parseMessage(error));
            }
        }
        return false;
    }

    @Override
    public boolean getParams(@NonNull TreeMap<String, String> args) throws Exception {
        // Returns false after signing, as customDeserialize does on every path.
        UrlSigner.addParamsWithSignature(args);
        return false;
    }

    public static LegacyResultDeserializer create() {
        return new LegacyResultDeserializer();
    }
}
