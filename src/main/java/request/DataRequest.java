package request;

import com.sohu.qianfan.modules.variety.bean.VarietyTabLiveInfoBean;
import com.sohu.qianfan.modules.variety.bean.VarietyTabPredictionBean;
import com.sohu.qianfan.modules.variety.bean.VarietyTabUserInfoBean;
import com.sohu.qianfan.modules.variety.bean.VarietyTabWishInfoBean;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * The variety tab's calls to the app server: the live programmes, the announced ones, the user's
 * card, a wish game's state, and a programme's play address.
 */
public final class DataRequest {

    private static final String PATH = QianfanApi.URL_BASE + "activity/variety/v1/";

    private DataRequest() {
    }

    /** The programmes on air or next up; the header plays the first. */
    public static void requestVarietyLiveInfo(ResponseCallback<VarietyTabLiveInfoBean> callback) {
        QianfanApi.request(false, PATH + "liveInfo.android", QianfanApi.params()).enqueue(callback);
    }

    /** The announced programmes under the header. */
    public static void getVarietyPredictions(ResponseCallback<VarietyTabPredictionBean> callback) {
        QianfanApi.request(false, PATH + "announces.android", QianfanApi.params()).enqueue(callback);
    }

    /** The logged-in user's name, avatar, revive cards and bonus. */
    public static void getUserInfo(ResponseCallback<VarietyTabUserInfoBean> callback) {
        QianfanApi.request(false, PATH + "userInfo.android", QianfanApi.params()).enqueue(callback);
    }

    /** The user's wish and lucky cards in the wish game. */
    public static void getWishInfo(String gameId, ResponseCallback<VarietyTabWishInfoBean> callback) {
        QianfanApi.request(false, PATH + "wishInfo.android", QianfanApi.params("gameId", gameId)).enqueue(callback);
    }

    /** Enters a friend's invite code; both get revive cards. */
    public static void useInviteCode(String code, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "invite.android", QianfanApi.params("code", code)).enqueue(callback);
    }

    /**
     * Asks the programme's push address for its play address (a JSON object with "url"); the
     * request is handed back so that the caller can cancel it.
     */
    public static HttpRequest requestStreamUrl(String pushUrl, ResponseCallback<String> callback) {
        HttpRequest request = QianfanApi.request(false, pushUrl, QianfanApi.params());
        request.enqueue(callback);
        return request;
    }
}
