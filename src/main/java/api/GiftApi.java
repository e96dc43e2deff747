package api;

import com.sohu.qfgamebase.model.GiftBean;

import java.util.List;
import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;

/**
 * The gifts a viewer can send from the needle game's result dialog. The answer carries "status"
 * (1 = success) and the list under "message", as the game's other typed requests do.
 */
public final class GiftApi {

    private static final String GIFT_LIST_URL = "https://api.stream.example/game/needle/giftList.android";

    private GiftApi() {
    }

    public static void getGifts(ResponseCallback<List<GiftBean>> callback) {
        HttpRequest.get(GIFT_LIST_URL, new TreeMap<String, String>())
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }
}
