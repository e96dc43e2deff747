/*
 * Fills a Response from a response JSON object in the same way as LegacyResultDeserializer, except
 * that the message field serves both outcomes: with status 1 the data is parsed from message
 * itself, and with any other code message becomes the error body. With no status field, the whole
 * object is the normal body. It adds no parameter signing.
 */
package app.runtime;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import app.net.Response;
import util.JsonResultParser;

import java.lang.reflect.Type;

public class ResultDeserializer extends HttpConfig {

    @Override
    public <T> boolean customDeserialize(@NonNull Response<T> data, @NonNull JsonObject elem, @NonNull Gson gson, @NonNull Type type) throws Exception {
        JsonElement status = elem.get("status");
        // Read once before branching because both the success and error paths use it. Gson returns
        // Java null here when the field is absent.
        JsonElement error = elem.get("message");

        if (status == null) { // 没有返回status，则认为数据是正常的
            data.setStatus(QFHttp.ResultStatus.STATUS_NORMAL);
            data.setData(JsonResultParser.parseBody(gson, elem, type));
        } else { // 解析status
            int code = status.getAsInt();
            data.setCode(code);
            if (code == 1) { // 请求成功，数据位于message字段
                data.setStatus(QFHttp.ResultStatus.STATUS_SUCCESS);
                data.setData(JsonResultParser.parseData(gson, error, type));
            } else { // 请求失败
                data.setStatus(QFHttp.ResultStatus.STATUS_ERROR);
                data.setBody(JsonResultParser.parseMessage(error));
            }
        }
        return false;
    }

    public static ResultDeserializer create() {
        return new ResultDeserializer();
    }
}
