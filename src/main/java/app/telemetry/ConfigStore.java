/*
 * Keeps the current logging decision in a volatile field, starting from a default. Also opens the
 * private bury_config preferences and builds JSON POST requests carrying a fixed version header.
 */
package app.telemetry;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {


    public ConfigStore() {
        this.config = RetryDecision.defaultDecision();
    }


    public static final class InstanceHolder {
        public static final ConfigStore INSTANCE = new ConfigStore();
    }

    /**
     * 当前配置
     */
    public volatile RetryDecision config;

    /**
     * Returns null while no application context is registered, so callers must check before
     * reading or writing.
     */
    public final SharedPreferences getPreferences() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("bury_config", Context.MODE_PRIVATE);
    }

    public static final class ConfigEntry {
        public final int level;

        public final long timestamp;

        public ConfigEntry(int level, long timestamp) {
            this.level = level;
            this.timestamp = timestamp;
        }
    }

    /**
     * JSON数据格式.
     */
    public static final okhttp3.MediaType JSON_MEDIA_TYPE = okhttp3.MediaType.parse("application/json; charset=utf-8");

    /**
     * 创建请求
     */
    public final okhttp3.Request buildRequest(String url, String body) {
        // No request is built for a null body; callers receive null and must handle it.
        if (body == null) {
            return null;
        }
        okhttp3.RequestBody postBody = okhttp3.RequestBody.create(JSON_MEDIA_TYPE, body);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        return builder.url(url).header("version", "1.0.0")
                .post(postBody)
                .build();
    }

}
