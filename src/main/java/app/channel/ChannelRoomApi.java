/*
 * Builds the three channel-room GET requests on one shared base URL. Each goes to HttpRequest with
 * a ResultDeserializer interceptor, and the parsed bean is delivered to the caller's
 * ResponseCallback.
 */
package app.channel;

import com.sohu.qianfan.live.module.channel.entity.AnchorQueueStatus;
import com.sohu.qianfan.live.module.channel.entity.ChannelBean;
import com.sohu.qianfan.live.module.channel.entity.EnterChannelBean;

import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;

public class ChannelRoomApi {

    public static final String PATH_PREFIX = "channelroom/";
    public static final String BASE_URL = "https://api.live.example/" + PATH_PREFIX;
    public static final String QUEUE_URL = BASE_URL + "v1/queue.android";
    public static final String INFO_URL = BASE_URL + "v1/info.android";
    public static final String QUEUE_STATUS_URL = BASE_URL + "v1/queueStatus.android";

    public void fetchQueue(String targetId, ResponseCallback<ChannelBean> callback) {
        // Query parameters go into a TreeMap, which keeps them in key order; this request sends
        // only channelId, set from targetId.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("channelId", targetId);
        HttpRequest.get(QUEUE_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }


    public void fetchChannelInfo(String shortId, ResponseCallback<EnterChannelBean> responseCallback) {
        TreeMap<String, String> params = new TreeMap<>();
        // The short id is sent as the single shortId parameter, and the response is parsed into
        // EnterChannelBean.
        params.put("shortId", shortId);
        HttpRequest.get(INFO_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(responseCallback);
    }

    public void fetchQueueStatus(ResponseCallback<AnchorQueueStatus> callback) {
        // No query parameters are sent; the response is parsed into AnchorQueueStatus.
        HttpRequest.get(QUEUE_STATUS_URL)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }
}
