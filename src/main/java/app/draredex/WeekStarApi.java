/*
 * Builds the week-star activity requests: each method fills a sorted TreeMap of query parameters
 * and sends a GET. fetchAnchor blocks and returns the parsed anchor, while the load methods run
 * asynchronously and deliver results to the given callback. The anchor and rank requests decode
 * through ResultDeserializer, the gift list does not, and event loading is handed to LiveApi.
 */
package app.draredex;

import com.sohu.qianfan.bean.WeekStarEventBean;
import com.sohu.qianfan.live.module.draredex.bean.AnchorBean;
import com.sohu.qianfan.live.module.draredex.bean.WeekStarGiftBean;
import com.sohu.qianfan.live.module.draredex.bean.WeekStarRankBean;

import com.sohu.qianfan.utils.LiveApi;

import java.util.TreeMap;

import app.runtime.ResultDeserializer;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;

public class WeekStarApi {

    public static final String RANK_URL = "https://api.example/activity/star/v3/roomThisWeekGiftRank";
    public static final String ANCHOR_BY_GIFT_URL = "https://api.example/activity/star/userByGiftId.android";

    public static final String GIFT_URL = "https://api.example/activity/star/v1/gift.android";

    /**
     * Blocks the calling thread; any exception from sending or parsing is printed and turned into
     * a null result.
     */
    public static AnchorBean fetchAnchor(String giftId) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("giftId", giftId);

            Response<AnchorBean> response = HttpRequest.get(ANCHOR_BY_GIFT_URL, params)
                    .setInterceptor(ResultDeserializer.create())
                    .send(AnchorBean.class);

            return response.getData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadWeeklyGifts(int weekly, ResponseCallback<WeekStarGiftBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // Concatenation turns the int into its decimal string.
        params.put("weekly", "" + weekly);

        HttpRequest.get(GIFT_URL, params).enqueue(callback);
    }

    public static void loadGiftRank(String giftId, String anchor, ResponseCallback<WeekStarRankBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("giftId", giftId);
        params.put("anchor", anchor);

        HttpRequest.get(RANK_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

    public static void loadEvents(String giftID, ResponseCallback<WeekStarEventBean> callback) {
        // LiveApi takes the callback first and the gift id second.
        LiveApi.fetchWeekStarEvent(callback, giftID);
    }
}
