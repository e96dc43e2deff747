/*
 * Holds the live room's calls to the app server, plus one piece of shared state: the current
 * anchor's uid, kept in a volatile field. Most methods build a query with params from their
 * arguments, or copy a caller's map in with putAll, and then hand request's result to enqueue with
 * the callback. A few work differently. sendGifts returns a blocking send's Response and turns any
 * exception into a failed one, and fetchGiftListForPush returns send's reply. The two uploads go
 * through FileUploadRequest or a direct OkHttp call. The two Volley forms of getUserInfo go
 * through ApiRequest. Several methods send the same path, so a change to one path may need the
 * others.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.im2.UploadCallbacks;
import app.live.LiveNetApi;
import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;
import net.zallario.FileUploadRequest;
import net.zallario.UploadCallback;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static app.util2.QianfanApi.URL_BASE;
import static app.util2.QianfanApi.params;
import static app.util2.QianfanApi.putAll;
import static app.util2.QianfanApi.request;
import static app.util2.QianfanApi.send;

/**
 * The live room's part of the app server's API, sent the way QianfanApi sends its calls: each
 * call's arguments go to one path of the API host, and the reply reaches the callback parsed as
 * the type it takes.
 */
public final class LiveApi {

    /**
     * Where pictures are uploaded, and where pictures sent in private messages go.
     */
    public static final String URL_UPLOAD_PIC = "http://upload.live.example/sdfs/photoUploadForQF.do";
    /**
     * uploadImpic posts to this directly with its own OkHttp client, not through request, so
     * URL_BASE does not apply to it.
     */
    public static final String URL_UPLOAD_IM_PIC = "https://api.example/im/v1/msg/uploadPic.android";

    /**
     * The anchor of the room the user is in, as the room's data last gave it.
     */
    private static volatile String anchorUid;

    /**
     * Holds only static members and is never instantiated.
     */
    private LiveApi() {
    }

    /**
     * Overwrites the last value with no check, so null clears it; volatile lets a uid set on one
     * thread be read on another without locking.
     */
    public static void setAnchorUid(String uid) {
        anchorUid = uid;
    }

    public static String getAnchorUid() {
        // Returns null until setAnchorUid is first called; nothing in this class reads the value
        // itself.
        return anchorUid;
    }

    // ---- calls with their own logic ---------------------------------------------------------------

    /**
     * Follows the anchor when follow is true, else unfollows.
     */
    public static <T> void setFollow(Object follow, Object anchorId, ResponseCallback<T> callback) {
        // Only Boolean.TRUE picks the follow path; null, false, or a String such as "true" take
        // the unfollow path. For example, setFollow(true, id, cb) reaches focusAnchor, while
        // setFollow("1", id, cb) reaches unfollowAnchor.
        String path = Boolean.TRUE.equals(follow) ? "play/v1/focusAnchor.android" : "play/v1/unfollowAnchor.android";
        // The follow path is the same one that addFocus and focusAnchors send to, each with its
        // own argument names.
        request(false, URL_BASE + path, params("anchorId", anchorId)).enqueue(callback);
    }

    /**
     * Likes the short video when like is true, else takes the like back.
     */
    public static <T> void likeShortVideo(Object like, Object videoId, ResponseCallback<T> callback) {
        // Same rule as setFollow: only Boolean.TRUE likes, and any other value, null included,
        // takes the like back.
        String path = Boolean.TRUE.equals(like) ? "space/video/zan.android" : "space/video/cancleZan.android";
        request(false, URL_BASE + path, params("videoId", videoId)).enqueue(callback);
    }

    /**
     * The mystery boxes the user holds; blocks, and a failed request gives code -1.
     */
    public static Response<List<GiftBean>> fetchMysteryBoxInventories() {
        // Sends an empty query; the parsing and the failure handling are sendGifts's.
        return sendGifts(URL_BASE + "pay/v1/mysteryBoxInventory.android", params());
    }

    /**
     * The gifts in the user's depot; blocks, and a failed request gives code -1.
     */
    public static Response<List<GiftBean>> fetchUserDepotGifts() {
        // Asks only for page 1 with a page size of 200, so a depot with more gifts returns just
        // its first 200 here.
        return sendGifts(URL_BASE + "activity/wabo/depot.android", params("page", 1, "pageSize", 200));
    }

    /**
     * Shared by the two blocking gift fetches. Any Exception from the send becomes a returned
     * Response, so callers check its code rather than catching.
     */
    private static Response<List<GiftBean>> sendGifts(String url, TreeMap<String, String> query) {
        try {
            // The anonymous TypeToken subclass keeps the List<GiftBean> element type that erasure
            // would drop, so send can parse the reply into GiftBean objects.
            return request(false, url, query).send(new TypeToken<List<GiftBean>>() {
            }.getType());
        } catch (Exception e) {
            // The failed Response is built by hand, with no reply from the server behind it.
            Response<List<GiftBean>> failed = new Response<>();
            failed.setCode(-1);
            failed.setStatus(QFHttp.ResultStatus.STATUS_ERROR);
            // String.valueOf turns a null message into the text "null", so the body set here is
            // never null.
            failed.setBody(String.valueOf(e.getMessage()));
            return failed;
        }
    }

    /**
     * The stream settings for this device and app version.
     */
    public static <T> void fetchStreamConfig(Context context, ResponseCallback<T> callback) {
        // Stays empty if the app's own package info can't be read; the request still goes out,
        // with an empty ver.
        String version = "";
        try {
            // versionName is the version string from the app's own package info.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Build.MODEL and Build.VERSION.RELEASE give the device model and the Android release.
        TreeMap<String, String> query = params("model", Build.MODEL, "os", Build.VERSION.RELEASE, "ver", version);
        // The address is LiveNetApi's stream config URL, not a path under URL_BASE.
        request(false, LiveNetApi.URL_STREAM_CONFIG, query).enqueue(callback);
    }

    /**
     * Reports what the face detection saw (what) at nowTime in the stream of publishData.
     */
    public static <T> void reportFaceDetect(Object what, Object nowTime, PublishData publishData, ResponseCallback<T> callback) {
        // publishData must not be null, because its roomId and streamName are read before any
        // request is made.
        TreeMap<String, String> query = params("type", what, "time", nowTime,
                "roomId", publishData.roomId, "streamName", publishData.streamName);
        request(false, URL_BASE + "play/v1/faceDetect.android", query).enqueue(callback);
    }

    /**
     * Reports the stream's running time and the phone's performance level.
     */
    public static void reportStreamStats(Object lastTickTime, Object levelPercent, Object controller, PublishData publishData) {
        // publishData is read for roomId and streamName, so it must not be null; the device model
        // is added from Build.MODEL.
        TreeMap<String, String> query = params("time", lastTickTime, "level", levelPercent,
                "roomId", publishData.roomId, "streamName", publishData.streamName, "model", Build.MODEL);
        // No callback is passed, so nothing here reads the reply or learns of a failure.
        request(false, URL_BASE + "play/v1/streamStats.android", query).enqueue(null);
    }

    /**
     * Reports the publishing state of a stream: 0 failed, 1 connected, 2 starting, 3 hidden.
     */
    public static void reportStreamStatus(Object streamName, Object uid, Object roomId, Object status) {
        // All four values are sent as given; status is not checked against the four codes.
        TreeMap<String, String> query = params("streamName", streamName, "uid", uid, "roomId", roomId, "status", status);
        // Passes no callback, as reportStreamStats does.
        request(false, URL_BASE + "play/v1/streamStatus.android", query).enqueue(null);
    }

    /**
     * Ends the show, with a waiting dialog over context meanwhile.
     */
    public static void stopShowWithDialog(String roomId, String streamName, Context context) {
        // Hands the work to LiveNetApi.stopShow; unlike stopShow further down, no ResponseCallback
        // is taken.
        LiveNetApi.stopShow(roomId, streamName, context);
    }

    /**
     * Uploads a picture; the callback gets the stored picture's address and size.
     */
    public static <T> void uploadPic(byte[] data, UploadCallback<T> callback) {
        // The bytes go as one part named file to URL_UPLOAD_PIC.
        FileUploadRequest upload = FileUploadRequest.ofBytes(URL_UPLOAD_PIC, data, "file");
        // When QFHttp has an instance, it is added as the upload's configurator; when getInstance
        // returns null, the upload goes without one.
        QFHttp api = QFHttp.getInstance();
        if (api != null) {
            upload.addConfigurator(api);
        }
        // The callback passed here receives the upload's result; the method itself returns
        // nothing.
        upload.startWithCallback(callback);
    }

    /**
     * Uploads a picture for a private message to receiveId; blocks, tells listener, and returns the
     * reply's text, or null when the upload failed.
     */
    public static String uploadImpic(File file, String receiveId, UploadCallbacks.UploadListener listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("receiveId", receiveId == null ? "" : receiveId)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request.Builder builder = new Request.Builder().url(URL_UPLOAD_IM_PIC).post(body);
        // The cookies are copied into a Cookie header only when there are some; with none, the
        // request goes without that header.
        String cookies = app.util.CookieHelper.getCookies();
        if (cookies != null && !cookies.isEmpty()) {
            builder.header("Cookie", cookies);
        }
        // A fresh OkHttpClient is made for each upload, and execute runs the call on the calling
        // thread, so this must not be called on Android's main thread.
        Call call = new OkHttpClient().newCall(builder.build());
        // Try-with-resources closes the response whatever happens. An HTTP error status does not
        // throw, so its body text is returned as a success would be.
        try (okhttp3.Response response = call.execute()) {
            // A response body can be read only once, so its text is read here, and that text is
            // what both the listener and the caller get.
            String content = response.body() == null ? "" : response.body().string();
            if (listener != null) {
                // Progress is reported once, after the whole exchange, as file.length() of
                // file.length() with done true; nothing is reported while sending.
                listener.onProgress(file.length(), file.length(), true);
                listener.onResponse(call, response, content);
            }
            return content;
        } catch (IOException e) {
            // Only an IOException lands here: the listener's onFailure gets the call and the
            // error, and the caller gets null.
            if (listener != null) {
                listener.onFailure(call, e);
            }
            return null;
        }
    }

    // ---- calls -------------------------------------------------------------------------------------

    public static <T> void addFocus(Map<String, String> params, ResponseCallback<T> callback) {
        // Copies the caller's map into a fresh query, so the names sent are entirely the caller's.
        TreeMap<String, String> query = params();
        putAll(query, params);
        // Same path as setFollow's follow case and focusAnchors.
        request(false, URL_BASE + "play/v1/focusAnchor.android", query).enqueue(callback);
    }

    public static <T> void addRoomAdmin(Object userId, Object type, ResponseCallback<T> callback) {
        // userId and type go as given; type's values are the server's.
        TreeMap<String, String> query = params("userId", userId, "type", type);
        request(true, URL_BASE + "audience/admin/v1/addRoomAdmin.android", query).enqueue(callback);
    }

    /**
     * Copies the caller's map in whole and passes true to request.
     */
    public static <T> void applyAnchor(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(true, URL_BASE + "user/v4/doApply.android", query).enqueue(callback);
    }

    public static <T> void buyGoodsAgain(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(true, URL_BASE + "pay/v2/buyGoods.android", query).enqueue(callback);
    }

    /**
     * Takes the callback first and gameId second, the reverse of most methods here; switchGame
     * sends the same request.
     */
    public static <T> void changeGame(ResponseCallback<T> callback, Object gameId) {
        TreeMap<String, String> query = params("gameId", gameId);
        request(true, URL_BASE + "play/v1/changeGame.android", query).enqueue(callback);
    }

    public static <T> void deleteRoomAdmin(Object userId, Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("userId", userId, "type", type);
        // Mirrors addRoomAdmin with the same two names, on the delete path.
        request(true, URL_BASE + "audience/admin/v1/deleteRoomAdmin.android", query).enqueue(callback);
    }

    public static <T> void encourageLogin(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "activity/work/v1/encourageLogin.android", query).enqueue(callback);
    }

    public static <T> void enterRoom(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // getShowMessage sends the same path with the same map copying, so both make the same
        // request.
        request(false, URL_BASE + "play/v5/enterShowRoom.android", query).enqueue(callback);
    }

    /**
     * As in the other map-taking calls here, the query starts empty and takes every pair from the
     * caller's map, so a key missing from the map is simply not sent.
     */
    public static <T> void fetchAnchorProtectList(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "chatpay/v1/anchorProtectList.android", query).enqueue(callback);
    }

    public static <T> void fetchAudiencesV2(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "audience/chat/v2/getAudiences.android", query).enqueue(callback);
    }

    /**
     * No arguments, but an empty query is still passed to request.
     */
    public static <T> void fetchBagList(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "pay/v1/fudaiBagList.android", query).enqueue(callback);
    }

    /**
     * Callback first, then giftId, as in changeGame.
     */
    public static <T> void fetchWeekStarEvent(ResponseCallback<T> callback, Object giftId) {
        TreeMap<String, String> query = params("giftId", giftId);
        request(false, URL_BASE + "activity/star/v1/event.android", query).enqueue(callback);
    }

    /**
     * Returns send's Response<String> to the caller instead of enqueueing; no callback is
     * involved.
     */
    public static Response<String> fetchGiftListForPush(Object roomId) {
        TreeMap<String, String> query = params("roomId", roomId);
        return send(URL_BASE + "pay/v4/giftList.android", query);
    }

    public static <T> void fetchGuardPriceMap(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "pay/v1/goodsList.android", query).enqueue(callback);
    }

    public static <T> void fetchHeadline(Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        request(false, URL_BASE + "chatpay/v1/getMsg.android", query).enqueue(callback);
    }

    public static <T> void fetchLuckyGiftList(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "pay/v1/luckyGiftList.android", query).enqueue(callback);
    }

    public static <T> void fetchMeteorAwards(Object meteorDetailId, Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("meteorDetailId", meteorDetailId, "roomId", roomId);
        request(false, URL_BASE + "activity/meteor/v1/awards.android", query).enqueue(callback);
    }

    public static <T> void fetchPkUserExp(Object pkRoomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pkRoomId", pkRoomId);
        request(false, URL_BASE + "activity/pk/v1/userExp.android", query).enqueue(callback);
    }

    public static <T> void fetchRoomInfo(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "play/v1/roomInfo.android", query).enqueue(callback);
    }

    public static <T> void fetchStreamInfo(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        request(false, URL_BASE + "play/v1/preLoading.android", query).enqueue(callback);
    }

    public static <T> void focusAnchors(Object anchorIds, ResponseCallback<T> callback) {
        // anchorIds is sent as one value under one name; any joining of several ids is left to the
        // caller.
        TreeMap<String, String> query = params("anchorIds", anchorIds);
        request(false, URL_BASE + "play/v1/focusAnchor.android", query).enqueue(callback);
    }

    public static <T> void getAgreement(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        request(false, URL_BASE + "user/v4/agreement.android", query).enqueue(callback);
    }

    public static <T> void getAnchorTip(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "play/v1/anchorTip.android", query).enqueue(callback);
    }

    public static <T> void getAnchorTypes(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "user/v2/getATypes.android", query).enqueue(callback);
    }

    /**
     * province goes as given; type picks which banners, by the server's values.
     */
    public static <T> void getBanners(Object type, Object province, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("type", type, "province", province);
        request(false, URL_BASE + "home/v4/getBanners.android", query).enqueue(callback);
    }

    public static <T> void getCelebrationRank(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        request(false, URL_BASE + "activity/celebration/v1/rank.android", query).enqueue(callback);
    }

    /**
     * Longitude before latitude, as in DeviceApi.getCityStatus, but on the cityTab path.
     */
    public static <T> void getCityTabStatus(Object longitude, Object latitude, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("longitude", longitude, "latitude", latitude);
        request(false, URL_BASE + "home/v1/cityTab.android", query).enqueue(callback);
    }

    public static <T> void getFastRoom(Object gameId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("gameId", gameId);
        request(false, URL_BASE + "game/v1/fastRoom.android", query).enqueue(callback);
    }

    public static <T> void getGameAnchors(Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("page", page, "pageSize", pageSize);
        request(false, URL_BASE + "game/v1/anchors.android", query).enqueue(callback);
    }

    public static <T> void getGameList(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "game/v1/list.android", query).enqueue(callback);
    }

    public static <T> void getGameTypes(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "game/v1/types.android", query).enqueue(callback);
    }

    public static <T> void getIpcDevices(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "play/ipc/v1/devices.android", query).enqueue(callback);
    }

    public static <T> void getLabel(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "user/v1/label.android", query).enqueue(callback);
    }

    public static <T> void getLinkShowInfo(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "play/v1/linkResult.android", query).enqueue(callback);
    }

    public static <T> void getLiveFinishVideos(Object anchorUid, Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid, "roomId", roomId);
        request(false, URL_BASE + "space/video/finishList.android", query).enqueue(callback);
    }

    public static <T> void getMoreAnchors(ResponseCallback<T> callback) {
        // ratio is fixed at "50"; requestMoreAnchors sends the same path with the same ratio plus
        // a caller map.
        TreeMap<String, String> query = params("ratio", "50");
        request(false, URL_BASE + "home/v4/moreAnchor.android", query).enqueue(callback);
    }

    public static <T> void getNeighborAnchor(Object roomid, ResponseCallback<T> callback) {
        // The name is the lower-case roomid, as sent on this path.
        TreeMap<String, String> query = params("roomid", roomid);
        request(false, URL_BASE + "home/v4/neighbor.android", query).enqueue(callback);
    }

    public static <T> void getNextShowTime(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "play/getNextShowTime.android", query).enqueue(callback);
    }

    public static <T> void getPirateCoinInfo(Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        request(false, URL_BASE + "activity/pirate/v1/coinInfo.android", query).enqueue(callback);
    }

    public static <T> void getPirateRedPacketRanks(Object rankType, Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("rankType", rankType, "page", page, "pageSize", pageSize);
        request(false, URL_BASE + "activity/pirate/v1/ranks.android", query).enqueue(callback);
    }

    /**
     * Of the three methods on the trends path, only this one also sends lastTime.
     */
    public static <T> void getPirateRedPacketTrends(Object uid, Object page, Object pageSize, Object lastTime, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "page", page, "pageSize", pageSize, "lastTime", lastTime);
        request(false, URL_BASE + "activity/pirate/v1/trends.android", query).enqueue(callback);
    }

    public static <T> void getPirateRobList(Object uid, Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "page", page, "pageSize", pageSize);
        request(false, URL_BASE + "activity/pirate/v1/robList.android", query).enqueue(callback);
    }

    public static <T> void getPirateShipInfo(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        request(false, URL_BASE + "activity/pirate/v1/shipInfo.android", query).enqueue(callback);
    }

    public static <T> void getPirateShipState(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        request(false, URL_BASE + "activity/pirate/v1/shipState.android", query).enqueue(callback);
    }

    public static <T> void getPirateState(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "activity/pirate/v1/state.android", query).enqueue(callback);
    }

    public static <T> void getRecommendAnchors(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "home/v1/random.union.do", query).enqueue(callback);
    }

    public static <T> void getRedPacketTrends(Object uid, Object page, Object pageSize, ResponseCallback<T> callback) {
        // Sends the same path and names as getTrendsList.
        TreeMap<String, String> query = params("uid", uid, "page", page, "pageSize", pageSize);
        request(false, URL_BASE + "activity/pirate/v1/trends.android", query).enqueue(callback);
    }

    public static <T> void getRobMyList(Object uid, Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "page", page, "pageSize", pageSize);
        request(false, URL_BASE + "activity/pirate/v1/robMyList.android", query).enqueue(callback);
    }

    public static <T> void getRoomPirateState(Object url, ResponseCallback<T> callback) {
        // Sends its argument under the name url.
        TreeMap<String, String> query = params("url", url);
        request(false, URL_BASE + "activity/pirate/v1/roomState.android", query).enqueue(callback);
    }

    /**
     * Callback first, then roomId.
     */
    public static <T> void getRunningGame(ResponseCallback<T> callback, Object roomId) {
        TreeMap<String, String> query = params("roomId", roomId);
        request(false, URL_BASE + "game/v1/running.android", query).enqueue(callback);
    }

    /**
     * page comes before the coordinates, and longitude before latitude.
     */
    public static <T> void getSameCityAnchors(Object page, Object longitude, Object latitude, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("page", page, "longitude", longitude, "latitude", latitude);
        request(false, URL_BASE + "home/v1/sameCity.android", query).enqueue(callback);
    }

    /**
     * The id goes under the short name vid.
     */
    public static <T> void getShortVideoInfo(Object vid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("vid", vid);
        request(false, URL_BASE + "space/video/info.android", query).enqueue(callback);
    }

    public static <T> void getShowMessage(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // Same request as enterRoom.
        request(false, URL_BASE + "play/v5/enterShowRoom.android", query).enqueue(callback);
    }

    public static <T> void getSpaceHead(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        request(false, URL_BASE + "space/room.android", query).enqueue(callback);
    }

    public static <T> void getSwitchConfig(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "config/v1/switch.android", query).enqueue(callback);
    }

    public static <T> void getTaskList(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "activity/work/v2/mywork.android", query).enqueue(callback);
    }

    /**
     * Same path and names as getRedPacketTrends; getPirateRedPacketTrends adds lastTime.
     */
    public static <T> void getTrendsList(Object uid, Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "page", page, "pageSize", pageSize);
        request(false, URL_BASE + "activity/pirate/v1/trends.android", query).enqueue(callback);
    }

    public static <T> void getUserInfo(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "user/v4/user/getUserCenter.android", query).enqueue(callback);
    }

    /**
     * The same user-center request in the older two-listener form: the raw answer goes to the
     * listener, a failed request to the error listener.
     */
    public static void getUserInfo(com.android.volley.Response.Listener<String> listener,
                                   com.android.volley.Response.ErrorListener errorListener) {
        // Goes through ApiRequest.get with Volley's listeners instead of request and a
        // ResponseCallback; the query is empty.
        ApiRequest.get(URL_BASE + "user/v4/user/getUserCenter.android", params(), listener, errorListener);
    }

    /** The same request for the user in a room (the older room passes its room id). */
    public static void getUserInfo(com.android.volley.Response.Listener<String> listener,
                                   com.android.volley.Response.ErrorListener errorListener, String roomId) {
        // Differs from the two-listener form only by sending roomId.
        ApiRequest.get(URL_BASE + "user/v4/user/getUserCenter.android", params("roomId", roomId), listener,
                errorListener);
    }

    public static <T> void getUserLabel(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // Same path and empty query as getLabel.
        request(false, URL_BASE + "user/v1/label.android", query).enqueue(callback);
    }

    public static <T> void getUserPirateState(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "activity/pirate/v1/userState.android", query).enqueue(callback);
    }

    public static <T> void getUserPosts(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "user/v1/posts.android", query).enqueue(callback);
    }

    public static <T> void getVideoRanking(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "space/video/ranking.android", query).enqueue(callback);
    }

    public static <T> void getWealthLiveList(Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("page", page);
        request(false, URL_BASE + "home/v1/wealthLive.android", query).enqueue(callback);
    }

    public static <T> void getWxPrivacy(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "user/v1/wxPrivacy.android", query).enqueue(callback);
    }

    public static <T> void payForShow(Object showId, Object anchorId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("showId", showId, "anchorId", anchorId);
        // Passes true to request, as do the other calls here that pay or send gifts.
        request(true, URL_BASE + "pay/v1/payForShow.android", query).enqueue(callback);
    }

    /**
     * code alone is sent, with true passed to request.
     */
    public static <T> void payPrivateShow(Object code, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("code", code);
        request(true, URL_BASE + "pay/v1/payPrivateShow.android", query).enqueue(callback);
    }

    public static <T> void reapplyShow(Object ifContinueShow, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("ifContinueShow", ifContinueShow);
        // ifContinueShow goes to the applyShow path, which requestPublish also sends to, with a
        // caller map.
        request(false, URL_BASE + "play/v2/applyShow.android", query).enqueue(callback);
    }

    public static <T> void receiveTaskReward(Object workid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("workid", workid);
        // The id goes under the lower-case name workid.
        request(true, URL_BASE + "activity/work/getReward.android", query).enqueue(callback);
    }

    public static <T> void addIpcDevice(Object name, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("name", name);
        request(true, URL_BASE + "play/ipc/v1/add.android", query).enqueue(callback);
    }

    public static <T> void removeIpcDevice(Object deviceId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("deviceId", deviceId);
        request(true, URL_BASE + "play/ipc/v1/remove.android", query).enqueue(callback);
    }

    /**
     * Rename sends both deviceId and name; add takes only a name, and remove only a deviceId.
     */
    public static <T> void renameIpcDevice(Object deviceId, Object name, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("deviceId", deviceId, "name", name);
        request(true, URL_BASE + "play/ipc/v1/rename.android", query).enqueue(callback);
    }

    public static <T> void reportOrientation(Object roomId, Object orientation, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId, "orientation", orientation);
        request(false, URL_BASE + "play/v1/orientation.android", query).enqueue(callback);
    }

    public static <T> void requestAnchorCard(Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        request(false, URL_BASE + "user/v1/anchorCard.android", query).enqueue(callback);
    }

    public static <T> void requestFamiliar(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "activity/familiar/getInit.android", query).enqueue(callback);
    }

    public static <T> void requestFamiliarAnchors(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        request(false, URL_BASE + "activity/familiar/v1/anchors.android", query).enqueue(callback);
    }

    public static <T> void requestHomeMessage(ResponseCallback<T> callback) {
        // hiddenFocus and ratio are fixed values, and this home read passes true to request,
        // unlike the other home paths here.
        TreeMap<String, String> query = params("hiddenFocus", "1", "ratio", "50");
        request(true, URL_BASE + "home/v4p1/homeData.android", query).enqueue(callback);
    }

    public static <T> void requestHomeNews(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "home/v4/listNews.android", query).enqueue(callback);
    }

    public static <T> void requestMoreAnchors(Object owner, Map<String, String> params, int retries, Object retryDelayMs, ResponseCallback<T> callback) {
        // ratio goes in first, then the caller's map.
        TreeMap<String, String> query = params("ratio", "50");
        putAll(query, params);
        HttpRequest request = request(false, URL_BASE + "home/v4/moreAnchor.android", query);
        // owner must not be null: its hashCode becomes the request's tag, so all requests from one
        // owner share a tag.
        request.setTag(owner.hashCode());
        // retries only switches retrying on or off: any positive number turns it on, and zero or
        // less turns it off.
        request.setRetry(retries > 0);
        request.enqueue(callback);
    }

    /**
     * Callback first, then the map; the same applyShow path as reapplyShow.
     */
    public static <T> void requestPublish(ResponseCallback<T> callback, Map<String, String> params) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "play/v2/applyShow.android", query).enqueue(callback);
    }

    /**
     * pageNo, not page, is the paging name on this path.
     */
    public static <T> void requestRecords(Object isMine, Object anchorUid, Object pageNo, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("isMine", isMine, "anchorUid", anchorUid, "pageNo", pageNo);
        request(false, URL_BASE + "space/video/list.android", query).enqueue(callback);
    }

    /**
     * Names the meteor by statId, while fetchMeteorAwards uses meteorDetailId.
     */
    public static <T> void robMeteor(Object statId, Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("statId", statId, "roomId", roomId);
        request(true, URL_BASE + "activity/meteor/v1/rob.android", query).enqueue(callback);
    }

    public static <T> void searchAnchors(ResponseCallback<T> callback, Map<String, String> params) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // This path has no .android suffix, unlike most paths here.
        request(false, URL_BASE + "anchor/search", query).enqueue(callback);
    }

    public static <T> void sendDepotOrMystery(Object type, Map<String, String> params, ResponseCallback<T> callback) {
        // type goes in first, then the caller's map.
        TreeMap<String, String> query = params("type", type);
        putAll(query, params);
        request(true, URL_BASE + "pay/v1/sendDepotGift.android", query).enqueue(callback);
    }

    public static <T> void sendPlayRequest(Object roomId, Object streamName, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId, "streamName", streamName);
        request(false, URL_BASE + "play/v1/play.android", query).enqueue(callback);
    }

    public static <T> void setNextShowTime(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "play/setNextShowTime.android", query).enqueue(callback);
    }

    /**
     * Passes true to request; getPirateShipState reads the ship's state by uid instead.
     */
    public static <T> void setPirateShipState(Object state, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("state", state);
        request(true, URL_BASE + "activity/pirate/v1/setShipState.android", query).enqueue(callback);
    }

    /**
     * tags is sent as one value under one name.
     */
    public static <T> void setUserTags(Object tags, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("tags", tags);
        request(true, URL_BASE + "user/v1/setTags.android", query).enqueue(callback);
    }

    /**
     * Sets the same wxPrivacy path that getWxPrivacy reads, passing true instead of false.
     */
    public static <T> void setWxPrivacy(Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("type", type);
        request(true, URL_BASE + "user/v1/wxPrivacy.android", query).enqueue(callback);
    }

    /**
     * Takes a callback, unlike stopShowWithDialog, which hands the work to LiveNetApi.
     */
    public static <T> void stopShow(Object roomId, Object streamName, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId, "streamName", streamName);
        request(false, URL_BASE + "play/v1/stopShow.android", query).enqueue(callback);
    }

    /**
     * Callback first, gameId second; the same request as changeGame.
     */
    public static <T> void switchGame(ResponseCallback<T> callback, Object gameId) {
        TreeMap<String, String> query = params("gameId", gameId);
        request(true, URL_BASE + "play/v1/changeGame.android", query).enqueue(callback);
    }

    public static <T> void updateRoomInfo(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // This path ends in .app rather than .android.
        request(false, URL_BASE + "play/v1/updateRoomInfo.app", query).enqueue(callback);
    }

    public static <T> void uploadIdcardV4(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // Sent to its own absolute address on another host, not under URL_BASE, with true passed
        // to request.
        request(true, "http://privacy.live.example/user/v2/uploadIdcard.android", query).enqueue(callback);
    }

    public static <T> void getInviteKey(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        request(false, URL_BASE + "play/v1/inviteKey.android", query).enqueue(callback);
    }

    /**
     * Looks an anchor up by code alone; no room or user id is sent.
     */
    public static <T> void getAnchorInfoByLockCode(Object code, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("code", code);
        request(false, URL_BASE + "play/v1/lockCode.android", query).enqueue(callback);
    }
}
