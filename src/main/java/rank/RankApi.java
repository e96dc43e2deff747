/*
 * Static wrappers for two GET requests: one fetches an anchor's rank tops keyed by string, and one
 * asks whether a user is a familiar of an anchor. Each builds its query in a TreeMap, so the
 * parameters are ordered by key. Each decodes the reply through the ResultDeserializer interceptor
 * before the callback runs.
 */
package rank;

import com.google.gson.JsonObject;
import com.sohu.qianfan.live.ui.infocards.bean.RankTopBean;

import java.util.Map;
import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;

public class RankApi {

    public static final String RANK_URL = "https://api.example/pay/go/v1/anchorUserRankTop";
    public static final String FAMILIAR_URL = "https://api.example/activity/familiar/v1/getUFamiliar.android";

    /**
     * 榜单信息
     *
     * @param anchorId 当前主播id
     * @param callback 网络请求回调
     */
    public static void fetchAnchorRank(String anchorId, ResponseCallback<Map<String, RankTopBean>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchor", anchorId);
        // Fixed query values, sent unchanged on every call.
        params.put("types", "3,4");
        params.put("product", "android");
        params.put("poid", "1");
        HttpRequest.get(RANK_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }


    /**
     * 判断是否为契友
     */
    public static void fetchFamiliar(String anchorId, String targetId, ResponseCallback<JsonObject> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorId", anchorId); //主播ID
        params.put("uid", targetId); //目标用户
        // Both ids are passed as given; nothing here checks them for null or empty.
        HttpRequest.get(FAMILIAR_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

}
