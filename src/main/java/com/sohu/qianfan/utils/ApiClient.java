package com.sohu.qianfan.utils;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.sohu.qianfan.bean.StoreGiftListResultBean;
import com.sohu.qianfan.net.SessionManager;

import com.sohu.qianfan.bean.WeekStarEventBean;
import com.sohu.qianfan.input.data.ChatPrivateBlackListBean;
import com.sohu.qianfan.input.data.ChatPrivateHistoryBean;

import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.util.UserPrefs;
import app.runtime.ResultDeserializer;
import app.util2.QianfanApi;

/**
 * Requests of the live room's private chat: one page of the history with a user, and whether
 * that user has put the current user on the private-chat blacklist. (Adding to or removing from
 * that blacklist is ImApi.setPrivateBlacklist, on the same chatPrivate service.)
 */
public class ApiClient {

    public static final String CHAT_PRIVATE_URL = "http://chat.example/chat/chatPrivate/v1";
    public static final String CHAT_HISTORY_URL = CHAT_PRIVATE_URL + "/history.android";
    public static final String CHAT_BLACKLIST_CHECK_URL = CHAT_PRIVATE_URL + "/isBlacklist.android";

    public static void fetchChatHistory(String uid, int page, int pageSize, ResponseCallback<ChatPrivateHistoryBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        HttpRequest.get(CHAT_HISTORY_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

    public static void checkChatBlacklist(String uid, ResponseCallback<ChatPrivateBlackListBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("blackUid", uid);
        HttpRequest.get(CHAT_BLACKLIST_CHECK_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

    // ---- requests of the card game and the good-number mall (app server, as QianfanApi) ----

    /**
     * The card game's state: the eight cards, the user's draws left and balance, the broadcasts.
     */
    public static <T> void getCardGameInit(String uid, ResponseCallback<T> callback) {
        QianfanApi.request(false, QianfanApi.URL_BASE + "activity/cardGame/v1/init.android", QianfanApi.params("uid", uid)).enqueue(callback);
    }

    /**
     * Draws a card; the server picks the prize (code 103: not enough coins, 108: draw timed out).
     */
    public static <T> void chooseCard(String uid, ResponseCallback<T> callback) {
        QianfanApi.request(true, QianfanApi.URL_BASE + "activity/cardGame/v1/choose.android", QianfanApi.params("uid", uid)).enqueue(callback);
    }

    /**
     * One page of the good numbers on sale.
     */
    public static <T> void fetchGoodNumberList(int page, ResponseCallback<T> callback) {
        QianfanApi.request(false, QianfanApi.URL_BASE + "pay/v1/goodNumber/list.android", QianfanApi.params("page", page)).enqueue(callback);
    }

    /**
     * Good numbers matching the keyword, at most pageSize; with no exact match the server sends
     * recommendations (isRec).
     */
    public static <T> void searchCard(String keyword, int pageSize, ResponseCallback<T> callback) {
        QianfanApi.request(false, QianfanApi.URL_BASE + "pay/v1/goodNumber/search.android", QianfanApi.params("keyword", keyword, "pageSize", pageSize)).enqueue(callback);
    }

    /**
     * The forecasts page's list: the shows and activities announced (same list as
     * ApiRequests.getActivityNotices).
     */
    public static <T> void getForecasts(ResponseCallback<T> callback) {
        QianfanApi.request(false, QianfanApi.URL_BASE + "activity/pb/notice.android", QianfanApi.params()).enqueue(callback);
    }

    /**
     * The fishing (newcomer) tasks of the user, with each task's state.
     */
    public static <T> void getFishTasks(ResponseCallback<T> callback) {
        QianfanApi.request(false, QianfanApi.URL_BASE + "activity/work/v1/mywork.android", QianfanApi.params("uid", UserPrefs.getUserId())).enqueue(callback);
    }

    /**
     * Claims a finished task's reward (code 201: no phone bound, 403: not finished or already
     * claimed).
     */
    public static <T> void receiveReward(int workId, ResponseCallback<T> callback) {
        QianfanApi.request(true, QianfanApi.URL_BASE + "activity/work/getReward.android", QianfanApi.params("uid", UserPrefs.getUserId(), "workid", workId)).enqueue(callback);
    }

    // ---- requests of the live room's audience dialog (app server, as QianfanApi) ----

    /**
     * The anchor's super fans (the request ApiRequests.getVipFans sends).
     */
    public static <T> void getSuperFans(String anchorUid, ResponseCallback<T> callback) {
        QianfanApi.request(false, QianfanApi.URL_BASE + "vip/getFans.android", QianfanApi.params("anchorId", anchorUid)).enqueue(callback);
    }

    // ---- week-star events of the room's anchor ----

    public static final String WEEK_STAR_EVENT_URL = "https://live.example/activity/star/v1/event.android";

    /**
     * The anchor's week-star events (the request ApiRequests.getStarEvent sends). The caller's
     * callback may be raw: the answer is read as a WeekStarEventBean and handed on to it.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void requestWeekStarEvent(final ResponseCallback callback, String uid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("starType", "1");
        HttpRequest.get(WEEK_STAR_EVENT_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(new ResponseCallback<WeekStarEventBean>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(@NonNull WeekStarEventBean data) throws Exception {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) throws Exception {
                        callback.onError(code, msg);
                    }

                    @Override
                    public void onFail(@NonNull Throwable t) {
                        callback.onFail(t);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }

    public static final String STORE_GIFT_LIST_URL = "https://live.example/pay/v4/giftList.android";

    /**
     * One page of the store gift list (the params give type, page and rows). An answer with status
     * 200 is also kept in cache.GiftCache; an unreadable answer goes to the error listener.
     */
    public static void getStoreGiftList(final Response.Listener<StoreGiftListResultBean> listener,
                                        final Response.ErrorListener errorListener, TreeMap<String, String> params) {
        SessionManager.getInstance().add(new StringRequest(UrlUtil.buildUrl(STORE_GIFT_LIST_URL, params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        StoreGiftListResultBean result;
                        try {
                            result = new Gson().fromJson(response, StoreGiftListResultBean.class);
                        } catch (RuntimeException e) {
                            result = null;
                        }
                        if (result == null) {
                            errorListener.onErrorResponse(new com.android.volley.ParseError());
                            return;
                        }
                        cache.GiftCache.saveGiftList(result);
                        listener.onResponse(result);
                    }
                }, errorListener));
    }

    /**
     * The guards on sale with their prices (params: page, rows, type, type2), as the room's guard
     * dialog asks them of LiveApi.fetchGuardPriceMap; the raw answer goes to the listener.
     */
    public static void getGuardPriceList(com.android.volley.Response.Listener<String> listener,
                                         com.android.volley.Response.ErrorListener errorListener,
                                         TreeMap<String, String> params) {
        ApiRequest.get(QianfanApi.URL_BASE + "pay/v1/goodsList.android", params, listener, errorListener);
    }

    /**
     * Buys a guard for an anchor (params: anchor, goodsId, timeLevel, roomId), on the request the
     * room's guard dialog sends through LiveApi.buyGoodsAgain; the raw answer goes to the listener.
     */
    public static void buyGuard(com.android.volley.Response.Listener<String> listener,
                                com.android.volley.Response.ErrorListener errorListener,
                                TreeMap<String, String> params) {
        ApiRequest.post(QianfanApi.URL_BASE + "pay/v2/buyGoods.android", params, listener, errorListener);
    }

    /**
     * Buys gifts (params: to, giftId, num, buyFrom, roomId) on the pay request the room's gift panel
     * sends through QianfanApi.sendGift; the raw answer goes to the listener.
     */
    public static void buyGift(final Response.Listener<String> listener, final Response.ErrorListener errorListener,
                               final TreeMap<String, String> params) {
        UrlUtil.addPayParams(params);
        SessionManager.getInstance().add(new StringRequest(com.android.volley.Request.Method.POST,
                QianfanApi.URL_BASE + "pay/v2/sendGift.android", listener, errorListener) {
            @Override
            protected java.util.Map<String, String> getParams() {
                return params;
            }
        });
    }
}
