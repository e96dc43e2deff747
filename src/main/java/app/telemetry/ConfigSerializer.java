/*
 * Turns an EventPayload into a flat JSON object. Configured items are resolved to strings, payload
 * params are added on top, and an optional numeric logLevel is appended. Null, failed and empty
 * values are dropped, so no key carries an empty string.
 */
package app.telemetry;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.jdpay.bury.proguard.ImplMethodsKeep;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import jdpaysdk.ConfigParam;

/**
 * 事件序列化器: 默认会剔除空对象和空字符串字段.
 */
@ImplMethodsKeep
public class ConfigSerializer implements JsonSerializer<EventPayload> {
    public ConfigSerializer() {
    }
    @Override
    public JsonElement serialize(EventPayload src, Type typeOfSrc, JsonSerializationContext context) {
        String s;
        HashMap<String, String> hashMap = new HashMap<>();
        for (ConfigParam param : src.request.items) {
            if (param != null) {
                // Type 0 uses value literally. Type 1 treats value as a class name, instantiates
                // it as a StringProvider and calls get. Any other type gives an empty string,
                // which is then skipped.
                switch (param.type) {
                    case 0:
                        s = param.value;
                        break;
                    case 1:
                        try {
                            s = ((StringProvider) Class.forName(param.value).newInstance()).get();
                            break;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            s = "";
                        }
                        break;
                    default:
                        s = "";
                        break;
                }
                if (!TextUtils.isEmpty(s)) {
                    hashMap.put(param.key, s);
                }
            }
        }
        // Params are added after items, so a param with the same key replaces the item's value:
        // item k="a" plus param k="b" gives {"k":"b"}.
        for (Map.Entry<String, String> entry : src.params.entrySet()) {
            if (entry != null
                    && (s = entry.getValue()) != null
                    && !TextUtils.isEmpty(s)) {
                hashMap.put(entry.getKey(), s);
            }
        }
        JsonElement json = context.serialize(hashMap).getAsJsonObject();
        // -1 means no level; any other type is written as a numeric logLevel property.
        if (src.type != -1) {
            ((JsonObject) json).addProperty("logLevel", src.type);
        }
        return json;
    }
}
