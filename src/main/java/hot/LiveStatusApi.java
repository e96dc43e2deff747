/*
 * Requests live status for rooms by posting roomIds as one form parameter; the deserialized
 * AnchorLiveStatusBean reaches the caller's callback.
 */
package hot;

import com.sohu.qianfan.modules.hot.bean.AnchorLiveStatusBean;

import java.util.TreeMap;

import app.runtime.ResultDeserializer;

import app.net.HttpRequest;
import app.net.ResponseCallback;

public class LiveStatusApi {

    public static final String SHOW_LIVE_URL = "https://api.live.example/play/v1/showLive.android";

    /**
     * roomIds is sent exactly as passed, with no splitting or validation.
     */
    public static void fetchLiveStatus(String roomIds, ResponseCallback<AnchorLiveStatusBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomIds", roomIds);
        HttpRequest.post(SHOW_LIVE_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }
}
