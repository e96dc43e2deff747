package app.telemetry;

import java.util.Map;

/**
 * The EventSender TrackerCore gives its reporter: config requests go through ConfigFetcher's client
 * as ConfigStore builds them; events go through HttpManager on the same client.
 */
public class Dispatcher extends EventSender {

    public static final okhttp3.MediaType JSON = okhttp3.MediaType.parse("application/json; charset=utf-8");

    @Override
    public void fetchConfig(String url, String body, ConfigFetcher.ConfigListener listener) {
        okhttp3.Request request = ConfigStore.InstanceHolder.INSTANCE.buildRequest(url, body);
        if (request == null) {
            listener.onFailure();
            return;
        }
        ConfigFetcher.InstanceHolder.INSTANCE.client.newCall(request)
                .enqueue(new ConfigFetcher.ConfigCallback(listener));
    }

    @Override
    public void post(String url, Map<String, String> headers, String body, ResponseCallback callback) {
        PostBuilder builder = HttpManager.newRequestBuilder()
                .setName(url)
                .setContent(body)
                .setMediaType(JSON);
        builder.headers = headers;
        HttpManager.getInstance(ConfigFetcher.InstanceHolder.INSTANCE.client).enqueue(builder.build(), callback);
    }
}
