/*
 * Wraps the app server's calls for questions and answers, users, a room's notice, the PK game, and
 * digging with the burst light. Each method builds its query with params from its own arguments,
 * under the server's names, and hands the request that request returns to enqueue with the
 * caller's callback. followUser and unfollowUser instead copy a caller-built map into a fresh
 * query. No state is kept between calls, so the screens may call these in any order. Every read
 * passes false as request's first argument, while the calls that publish, cancel, set, follow,
 * match, loot, dig, grab or finish pass true.
 */
package com.sohu.qianfan.utils;

import java.util.Map;
import java.util.TreeMap;

import app.net.ResponseCallback;

import static app.util2.QianfanApi.URL_BASE;
import static app.util2.QianfanApi.params;
import static app.util2.QianfanApi.putAll;
import static app.util2.QianfanApi.request;

/**
 * More of the app server's API, sent the way QianfanApi sends its calls: each call's arguments go,
 * under the names the server takes, to one path of the API host, and the reply reaches the
 * callback parsed as the type it takes.
 */
public final class DeviceApi {

    /**
     * Holds only static calls and is never instantiated.
     */
    private DeviceApi() {
    }

    // ---- questions and answers ----------------------------------------------------------------

    public static <T> void getQuestionDetail(Object questionId, Object page, Object pageSize, ResponseCallback<T> callback) {
        // Paging is the caller's: page and pageSize go to the server as given, so the next page is
        // fetched by calling again with the next page number.
        request(false, URL_BASE + "question/v1/detail.android",
                params("questionId", questionId, "page", page, "pageSize", pageSize)).enqueue(callback);
    }

    /**
     * Takes the same questionId, page and pageSize as getQuestionDetail but asks the answers path.
     */
    public static <T> void getAnswerPage(Object questionId, Object page, Object pageSize, ResponseCallback<T> callback) {
        request(false, URL_BASE + "question/v1/answers.android",
                params("questionId", questionId, "page", page, "pageSize", pageSize)).enqueue(callback);
    }

    /**
     * Both ids go as given; the reply says whether authorUid was invited to questionId.
     */
    public static <T> void checkInvited(Object authorUid, Object questionId, ResponseCallback<T> callback) {
        request(false, URL_BASE + "question/v1/isInvited.android",
                params("authorUid", authorUid, "questionId", questionId)).enqueue(callback);
    }

    /**
     * This and the next two lists send only page and pageSize; no user id is sent with them.
     */
    public static <T> void getMyLaunchQuestions(Object page, Object pageSize, ResponseCallback<T> callback) {
        request(false, URL_BASE + "question/v1/myLaunch.android", params("page", page, "pageSize", pageSize)).enqueue(callback);
    }

    public static <T> void getMyAnswers(Object page, Object pageSize, ResponseCallback<T> callback) {
        request(false, URL_BASE + "question/v1/myAnswers.android", params("page", page, "pageSize", pageSize)).enqueue(callback);
    }

    public static <T> void getInviteMeQuestions(Object page, Object pageSize, ResponseCallback<T> callback) {
        request(false, URL_BASE + "question/v1/inviteMe.android", params("page", page, "pageSize", pageSize)).enqueue(callback);
    }

    /**
     * type picks which list; its values are the server's and pass through unchecked.
     */
    public static <T> void requestQuestions(Object type, Object page, Object pageSize, ResponseCallback<T> callback) {
        request(false, URL_BASE + "question/v1/list.android",
                params("type", type, "page", page, "pageSize", pageSize)).enqueue(callback);
    }

    /**
     * Publishes a question (type 0) or a challenge (type 1) with its reward in coins; inviteUids
     * names the invited anchors, comma-separated (empty for none).
     */
    public static <T> void publishQuestion(Object type, Object content, Object coin, Object inviteUids, ResponseCallback<T> callback) {
        // Unlike the question lists above, this passes true to request.
        request(true, URL_BASE + "question/v1/publish.android",
                params("type", type, "content", content, "coin", coin, "inviteUids", inviteUids)).enqueue(callback);
    }

    /**
     * Paged like the question lists, on the video path.
     */
    public static <T> void getRecommendVideoList(Object page, Object pageSize, ResponseCallback<T> callback) {
        request(false, URL_BASE + "video/v1/recommend.android", params("page", page, "pageSize", pageSize)).enqueue(callback);
    }

    /**
     * Longitude goes before latitude; swapping the arguments sends each value under the other's
     * name.
     */
    public static <T> void getCityStatus(Object longitude, Object latitude, ResponseCallback<T> callback) {
        request(false, URL_BASE + "home/v1/cityStatus.android",
                params("longitude", longitude, "latitude", latitude)).enqueue(callback);
    }

    // ---- users ----------------------------------------------------------------------------------

    public static <T> void requestHeadlineAnchor(Object anchorUid, ResponseCallback<T> callback) {
        request(false, URL_BASE + "rank/v1/headlineAnchor.android", params("anchorUid", anchorUid)).enqueue(callback);
    }

    public static <T> void getUserFeature(Object uid, Object myUid, ResponseCallback<T> callback) {
        // Sends both the looked-at uid and myUid as given, and the two may be the same user.
        request(false, URL_BASE + "user/v1/feature.android", params("uid", uid, "myUid", myUid)).enqueue(callback);
    }

    public static <T> void followUser(Map<String, String> param, ResponseCallback<T> callback) {
        // params() with no pairs starts an empty query, and the caller's map then goes in whole,
        // so the caller chooses every name sent.
        TreeMap<String, String> query = params();
        putAll(query, param);
        request(true, URL_BASE + "user/v1/follow.android", query).enqueue(callback);
    }

    public static <T> void unfollowUser(Map<String, String> param, ResponseCallback<T> callback) {
        // Builds its query the same way as followUser, only on the unfollow path.
        TreeMap<String, String> query = params();
        putAll(query, param);
        request(true, URL_BASE + "user/v1/unfollow.android", query).enqueue(callback);
    }

    // ---- the room's notice ---------------------------------------------------------------------

    public static <T> void publishNotice(Object roomId, Object content, ResponseCallback<T> callback) {
        request(true, URL_BASE + "room/v1/publishNotice.android", params("roomId", roomId, "content", content)).enqueue(callback);
    }

    public static <T> void cancelNotice(Object roomId, ResponseCallback<T> callback) {
        request(true, URL_BASE + "room/v1/cancelNotice.android", params("roomId", roomId)).enqueue(callback);
    }

    // ---- PK game --------------------------------------------------------------------------------

    public static <T> void getJoinQualify(ResponseCallback<T> callback) {
        // Sends no arguments, but an empty query from params() is still passed to request.
        request(false, URL_BASE + "pkgame/v1/joinQualify.android", params()).enqueue(callback);
    }

    /**
     * type 0 turns automatic joining on, 1 turns it off.
     */
    public static <T> void setAutoJoinSwitch(Object type, ResponseCallback<T> callback) {
        request(true, URL_BASE + "pkgame/v1/autoJoin.android", params("type", type)).enqueue(callback);
    }

    public static <T> void requestMatch(Object retryCount, ResponseCallback<T> callback) {
        // The count is sent under the name retry, not retryCount.
        request(true, URL_BASE + "pkgame/v1/match.android", params("retry", retryCount)).enqueue(callback);
    }

    public static <T> void getPkGameProcess(Object anchorUid, ResponseCallback<T> callback) {
        request(false, URL_BASE + "pkgame/v1/process.android", params("anchorUid", anchorUid)).enqueue(callback);
    }

    public static <T> void getPkGameInfo(Object anchorUid, ResponseCallback<T> callback) {
        request(false, URL_BASE + "pkgame/v1/info.android", params("anchorUid", anchorUid)).enqueue(callback);
    }

    public static <T> void lootWelfare(Object gameId, Object roundId, ResponseCallback<T> callback) {
        // gameId and roundId together name the round that is looted.
        request(true, URL_BASE + "pkgame/v1/lootWelfare.android", params("gameId", gameId, "roundId", roundId)).enqueue(callback);
    }

    // ---- digging and the burst light --------------------------------------------------------------

    public static <T> void getDigBoxPrices(ResponseCallback<T> callback) {
        request(false, URL_BASE + "activity/dig/prices.android", params()).enqueue(callback);
    }

    public static <T> void digBox(Object roomId, Object box, Object count, ResponseCallback<T> callback) {
        // box and count go as given; the caller chooses which box and how many.
        request(true, URL_BASE + "activity/dig/dig.android", params("roomId", roomId, "box", box, "count", count)).enqueue(callback);
    }

    public static <T> void getBurstLight(Object roomId, ResponseCallback<T> callback) {
        request(false, URL_BASE + "activity/light/status.android", params("roomId", roomId)).enqueue(callback);
    }

    public static <T> void grabCoin(Object roomId, Object mark, ResponseCallback<T> callback) {
        // mark is the same value that finishBurstLight later takes to end the round.
        request(true, URL_BASE + "activity/light/grabCoin.android", params("roomId", roomId, "mark", mark)).enqueue(callback);
    }

    /**
     * Tells the server the round of this mark is over; the reply is not read.
     */
    public static void finishBurstLight(Object mark) {
        request(true, URL_BASE + "activity/light/finish.android", params("mark", mark)).enqueue();
    }
}
