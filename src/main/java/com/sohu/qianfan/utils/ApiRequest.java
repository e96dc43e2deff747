package com.sohu.qianfan.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sohu.qianfan.net.SessionManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * The older room's request helper. Each call sends one request to the app's server through the
 * session's Volley queue and hands the raw response text to the success listener, or the failure
 * to the error listener; the listeners parse what they need.
 */
public class ApiRequest {

    private static final String BASE_URL = "https://live.example/";

    /**
     * GET with the params in the query, carrying the session cookie as the app's other requests do.
     */
    static void get(String url, Map<String, String> params, Response.Listener<String> listener,
                    Response.ErrorListener errorListener) {
        TreeMap<String, String> query = new TreeMap<>();
        if (params != null) {
            query.putAll(params);
        }
        showStatus(url);
        SessionManager.getInstance().add(new SessionRequest(Request.Method.GET,
                UrlUtil.buildUrl(url, query), null, listener, errorListener));
    }

    /**
     * POST with the params as the form body.
     */
    static void post(String url, Map<String, String> params, Response.Listener<String> listener,
                     Response.ErrorListener errorListener) {
        TreeMap<String, String> form = new TreeMap<>();
        if (params != null) {
            form.putAll(params);
        }
        showStatus(url);
        SessionManager.getInstance().add(new SessionRequest(Request.Method.POST, url, form,
                listener, errorListener));
    }

    public static void getRoomInfo(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                   Map<String, String> params) {
        get(BASE_URL + "play/v5/enterShowRoom.android", params, listener, errorListener);
    }

    public static void getConfig(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get(BASE_URL + "config/v1/common/config.android.do", null, listener, errorListener);
    }

    public static void getFansRank(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                   Map<String, String> params) {
        get(BASE_URL + "pay/v2/anchorUserRank.android", params, listener, errorListener);
    }

    public static void follow(Response.Listener<String> listener, Response.ErrorListener errorListener,
                              Map<String, String> params) {
        get(BASE_URL + "play/v1/focusAnchor.android", params, listener, errorListener);
    }

    public static void unfollow(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                Map<String, String> params) {
        get(BASE_URL + "play/v1/unfollowAnchor.android", params, listener, errorListener);
    }

    public static void getFreeGiftCount(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                        Map<String, String> params) {
        get(BASE_URL + "pay/v1/myFreeGoods.android", params, listener, errorListener);
    }

    public static void reportRoom(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                  Map<String, String> params) {
        post(BASE_URL + "share/v4/report.android", params, listener, errorListener);
    }

    public static void sendBroadcastMessage(Response.Listener<String> listener,
                                            Response.ErrorListener errorListener, Map<String, String> params) {
        post(BASE_URL + "pay/v3/buyBroadCast.android", params, listener, errorListener);
    }

    /**
     * A fly-screen (barrage) message of the given level, paid or taken from the user's free ones.
     */
    public static void sendLevelMessage(Response.Listener<String> listener,
                                        Response.ErrorListener errorListener, Map<String, String> params) {
        post(BASE_URL + "pay/v2/buyDanmu.android", params, listener, errorListener);
    }

    public static void getDemandOrders(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                       String roomId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        get(BASE_URL + "activity/demand/order/list.do", params, listener, errorListener);
    }

    public static void getDemandShows(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                      String uid, int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("page", String.valueOf(page));
        get(BASE_URL + "activity/demand/show/list.do", params, listener, errorListener);
    }

    public static void addDemandOrder(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                      String roomId, String userUid, String anchorUid, String showId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        params.put("userUid", userUid);
        params.put("anchorUid", anchorUid);
        params.put("showId", showId);
        post(BASE_URL + "activity/demand/order/add.do", params, listener, errorListener);
    }

    // ---- the older phone live room (phonelive) ----

    /** One page of the room's audience (params: roomId, pageNum, pageSize). */
    public static void getRoomAudiences(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                        Map<String, String> params) {
        get(BASE_URL + "play/v2/roomAudiences.android", params, listener, errorListener);
    }

    /** The anchor's card: name, avatar, fans and whether the user follows (params: anchorId, uid). */
    public static void getAnchorInfo(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                     Map<String, String> params) {
        get(BASE_URL + "play/v1/anchorInfo.android", params, listener, errorListener);
    }

    /** The anchor's card for the room the user is in (params: roomId), the same request as above. */
    public static void getAnchorInfo(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                     String roomId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        getAnchorInfo(listener, errorListener, params);
    }

    private static android.widget.TextView statusView;

    /**
     * A debug view that shows the address of each request sent (the older room passes null: none).
     */
    public static void setStatusView(android.widget.TextView view) {
        statusView = view;
    }

    private static void showStatus(String url) {
        if (statusView != null) {
            statusView.setText(url);
        }
    }

    // ---- members used by the older room's view/ layouts ----

    /**
     * Grabs a coin of the burst light falling in the room; ip is the viewer's address as the room
     * knows it.
     */
    public static void grabBurstCoin(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                     String roomId, String ip) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        params.put("ip", ip);
        post(BASE_URL + "activity/light/grabCoin.android", params, listener, errorListener);
    }

    /**
     * Sends gifts the user already holds in stock (no coins spent); the path QianfanApi's
     * privilege-gift request uses.
     */
    public static void sendFreeGift(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                    Map<String, String> params) {
        post(BASE_URL + "pay/v1/sendPrivilegeGift.android", params, listener, errorListener);
    }

    /**
     * The room's gift lists by type, as QianfanApi's gift list request.
     */
    public static void fetchGiftList(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                     Map<String, String> params) {
        get(BASE_URL + "pay/v4/giftList.android", params, listener, errorListener);
    }

    /**
     * The signed-in user's info, as QianfanApi.fetchUserInfo.
     */
    public static void fetchUserInfo(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get(BASE_URL + "user/v4/user/getUserInfo.android", null, listener, errorListener);
    }

    /**
     * The gifts the signed-in user holds (the backpack), as QianfanApi.fetchMyFreeGoods.
     */
    public static void getPersonalGifts(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        get(BASE_URL + "pay/v1/myFreeGoods.android", null, listener, errorListener);
    }

    /**
     * A string request that sends the session cookie and, for POST, the given form.
     */
    static class SessionRequest extends StringRequest {

        final Map<String, String> form;

        SessionRequest(int method, String url, Map<String, String> form, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.form = form;
        }

        @Override
        protected Map<String, String> getParams() {
            return form;
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new TreeMap<>();
            String cookie = SessionManager.getInstance().getCookie();
            if (cookie != null && cookie.length() > 0) {
                headers.put("Cookie", cookie);
            }
            return headers;
        }
    }
}
