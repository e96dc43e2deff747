/*
 * Every call builds its query as a sorted TreeMap through params, optionally widened by putAll
 * with a caller's map or by putBean with a bean's flat fields. request then picks GET or POST and
 * attaches the QFHttp interceptor when one exists. The request is either enqueued with the
 * caller's callback or sent on the calling thread through send. The class holds no state of its
 * own. A few calls read the current user id from UserPrefs, and loadUserCoin writes the coin
 * balance back to it.
 */
package app.util2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import com.sohu.qianfan.utils.ApiRequests;

import java.util.Map;
import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.Response;
import app.net.ResponseCallback;
import app.net.RetryHandler;
import app.util.UserPrefs;

/**
 * The app server's API. Each call sends its arguments, under the names the server takes, to one
 * path of the API host and hands the reply, {"status": 200, "message": data}, to the callback
 * parsed as the type the callback takes (QFHttp). Arguments are sent as their text; a null one is
 * left out. The calls that return a Response block the calling thread: their data is the reply's
 * message as JSON text, and a request that fails gives code -1.
 */
public final class QianfanApi {

    /**
     * Paths below are appended straight after this prefix and none starts with a slash, so the
     * prefix keeps its trailing slash. fetchWorthHome is the one call written against another
     * host.
     */
    public static final String URL_BASE = "https://live.example/";

    /**
     * Only static members exist; the private constructor keeps the class from being instantiated.
     */
    private QianfanApi() {
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /**
     * Key and value pairs; a null value is left out.
     */
    public static TreeMap<String, String> params(Object... keysAndValues) {
        // A TreeMap keeps keys sorted, and a later pair with the same key replaces an earlier one,
        // so params("a", 1, "a", 2) gives {a=2}.
        TreeMap<String, String> query = new TreeMap<>();
        // The loop stops when no value follows a key, so a trailing lone key is dropped:
        // params("a", 1, "b") gives {a=1}, and params() gives an empty map.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // Only the value is null-checked. A null key becomes the text "null" through
            // String.valueOf, and values are turned to text the same way, so 5 becomes "5" and
            // Boolean.TRUE becomes "true".
            if (keysAndValues[i + 1] != null) {
                query.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
            }
        }
        return query;
    }

    public static void putAll(TreeMap<String, String> query, Map<String, String> params) {
        // A null map adds nothing. Otherwise each entry overwrites a key params() already set,
        // such as ratio in fetchMoreAnchors or trendsId in sendSponsorGift.
        if (params != null) {
            query.putAll(params);
        }
    }

    /**
     * A bean's fields that hold a number, text or flag, under their JSON names.
     */
    public static void putBean(TreeMap<String, String> query, Object bean) {
        // A null bean leaves the query untouched.
        if (bean == null) {
            return;
        }
        // A default Gson writes no null fields, so a bean field that is null never reaches the
        // query.
        JsonElement tree = new Gson().toJsonTree(bean);
        // A bean that serializes to a primitive or an array, such as a String or a list, adds
        // nothing.
        if (!tree.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet()) {
            // Nested objects, arrays and nulls are skipped and only numbers, strings and booleans
            // are kept; a bean {id: 3, ok: true, tags: [...]} adds id=3 and ok=true.
            if (e.getValue().isJsonPrimitive()) {
                query.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    public static HttpRequest request(boolean post, String url, TreeMap<String, String> query) {
        // post picks the method, HttpRequest.post for true and HttpRequest.get for false; every
        // call below passes a literal value.
        HttpRequest request = post ? HttpRequest.post(url, query) : HttpRequest.get(url, query);
        QFHttp api = QFHttp.getInstance();
        // getInstance may give null; the request then goes out without the QFHttp interceptor and
        // its reply is not handled by it.
        if (api != null) {
            request.setInterceptor(api);
        }
        return request;
    }

    /**
     * Blocks the calling thread until send returns; asking for String.class gives the reply's data
     * as text.
     */
    public static Response<String> send(String url, TreeMap<String, String> query) {
        try {
            return request(false, url, query).send(String.class);
        } catch (Exception e) {
            Response<String> failed = new Response<>();
            failed.setCode(-1);
            failed.setStatus(QFHttp.ResultStatus.STATUS_ERROR);
            failed.setBody(String.valueOf(e.getMessage()));
            return failed;
        }
    }

    // ---- calls with their own logic ---------------------------------------------------------------

    /**
     * A duration level of the shop: levels 4 to 7 stand, any other becomes 4.
     */
    public static int clampType(int type) {
        // All of the clamping is done by ApiRequests.clampQualityLevel; this method only forwards
        // to it.
        return ApiRequests.clampQualityLevel(type);
    }

    /**
     * Follows the anchor when follow is true, else unfollows.
     */
    public static <T> void followOrUnfollow(Object follow, Object anchorId, ResponseCallback<T> callback) {
        // Only Boolean.TRUE picks the follow path. null, Boolean.FALSE or any other object, even
        // the string "true", unfollows. Both paths are GET with the key anchorId, while addFocus
        // uses anchorIds for the follow path.
        String path = Boolean.TRUE.equals(follow) ? "play/v1/focusAnchor.android" : "play/v1/unfollowAnchor.android";
        request(false, URL_BASE + path, params("anchorId", anchorId)).enqueue(callback);
    }

    /**
     * Likes the trend when like is true, else takes the like back.
     */
    public static <T> void toggleTrendsZan(Object like, Object id, ResponseCallback<T> callback) {
        // Uses the same Boolean.TRUE test as followOrUnfollow, but both trend paths are POST and
        // carry the trend's id.
        String path = Boolean.TRUE.equals(like) ? "space/trends/v1/zan.android" : "space/trends/v1/cancelZan.android";
        request(true, URL_BASE + path, params("id", id)).enqueue(callback);
    }

    /**
     * Takes the like of the video back when liked is true, else likes it.
     */
    public static <T> void toggleVideoZan(Object liked, Object videoId, ResponseCallback<T> callback) {
        // Unlike the trend likes, both video paths are GET with videoId. A null or non-Boolean
        // liked counts as not liked and so likes the video.
        String path = Boolean.TRUE.equals(liked) ? "space/video/cancleZan.android" : "space/video/zan.android";
        request(false, URL_BASE + path, params("videoId", videoId)).enqueue(callback);
    }

    /**
     * Reads the user's coin balance into UserPrefs, then hands the user's data to callback, if any.
     */
    public static void loadUserCoin(final ResponseCallback<JsonObject> callback) {
        // GET of the user center with no arguments, the same request fetchUserCenterInfo makes. It
        // is wrapped so the balance is stored even when callback is null.
        request(false, URL_BASE + "user/v4/user/getUserCenter.android", params()).enqueue(new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) throws Exception {
                // coin is read only when the key exists. A present value that can't be read as a
                // long makes getAsLong throw, which leaves onSuccess before callback sees the
                // data.
                if (data.has("coin")) {
                    UserPrefs.saveCoin(data.get("coin").getAsLong());
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int code, String msg) throws Exception {
                // Errors are forwarded unchanged, and UserPrefs keeps its old balance.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // super.onFail runs first, then the caller's onFail receives the same Throwable.
                super.onFail(t);
                if (callback != null) {
                    callback.onFail(t);
                }
            }
        });
    }

    public static <T> void useProp(Object id, Object propId, Object propType, Object uid, ResponseCallback<T> callback) {
        // Uses one of the prop, so num is sent as "1".
        useProp(id, propId, propType, uid, 1, callback);
    }

    public static <T> void useProp(Object id, Object propId, Object propType, Object uid, Object num, ResponseCallback<T> callback) {
        // All five values go by POST to useProp; a null uid or num is left out rather than sent
        // empty.
        TreeMap<String, String> query = params("id", id, "propId", propId, "propType", propType, "uid", uid, "num", num);
        request(true, URL_BASE + "pay/v1/useProp.android", query).enqueue(callback);
    }

    public static <T> void sendSponsorGift(Map<String, String> params, ResponseCallback<T> callback) {
        // Passes a null trendsId, which params drops, so only the caller's map is sent.
        sendSponsorGift(null, params, callback);
    }

    /**
     * A gift to the author of a trend (trendsId), or to the anchor the params name.
     */
    public static <T> void sendSponsorGift(Object trendsId, Map<String, String> params, ResponseCallback<T> callback) {
        // trendsId goes in before the caller's map, so a trendsId key in params replaces it.
        TreeMap<String, String> query = params("trendsId", trendsId);
        putAll(query, params);
        request(true, URL_BASE + "space/trends/v1/sponsor.android", query).enqueue(callback);
    }

    // ---- calls -------------------------------------------------------------------------------------

    public static <T> void addFeed(Object prdId, Object uid, Object toUid, Object toFeedId, Object content, Object channel, ResponseCallback<T> callback) {
        // POST of a feed comment; a null toUid or toFeedId is absent from the query rather than
        // sent empty.
        TreeMap<String, String> query = params("prdId", prdId, "uid", uid, "toUid", toUid, "toFeedId", toFeedId, "content", content, "channel", channel);
        request(true, URL_BASE + "feed/add.android", query).enqueue(callback);
    }

    public static <T> void addFocus(Object anchorIds, ResponseCallback<T> callback) {
        // GET to the follow path with the key anchorIds. The value is sent as its String.valueOf
        // text, so a List arrives in its toString form, for example "[1, 2]".
        TreeMap<String, String> query = params("anchorIds", anchorIds);
        request(false, URL_BASE + "play/v1/focusAnchor.android", query).enqueue(callback);
    }

    public static <T> void addFocusMap(Map<String, String> params, ResponseCallback<T> callback) {
        // Same follow path as addFocus, but the query is exactly the caller's map; a null map
        // sends an empty query.
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "play/v1/focusAnchor.android", query).enqueue(callback);
    }

    public static <T> void addRedEggCoin(Object roomId, Object amount, ResponseCallback<T> callback) {
        // POST with roomId and amount to the red egg coin path.
        TreeMap<String, String> query = params("roomId", roomId, "amount", amount);
        request(true, URL_BASE + "activity/redegg/v1/addCoin.android", query).enqueue(callback);
    }

    public static <T> void applyFaceVerity(Object retCode, ResponseCallback<T> callback) {
        // POST carrying retCode as its only key.
        TreeMap<String, String> query = params("retCode", retCode);
        request(true, URL_BASE + "user/v1/faceVerity/apply.android", query).enqueue(callback);
    }

    /**
     * The callback comes first here, unlike most calls. It is a GET with exactly the caller's map.
     */
    public static <T> void applyShow(ResponseCallback<T> callback, Map<String, String> params) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(false, URL_BASE + "play/v2/applyShow.android", query).enqueue(callback);
    }

    /**
     * Blocking form of applyShow: the same GET and map, returned as send's Response with the
     * message as text, or code -1 when sending throws.
     */
    public static Response<String> applyShowStream(Map<String, String> params) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        return send(URL_BASE + "play/v2/applyShow.android", query);
    }

    /**
     * Builds the same request as applyShowStream and returns send's Response the same way.
     */
    public static Response<String> applyShowSync(Map<String, String> params) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        return send(URL_BASE + "play/v2/applyShow.android", query);
    }

    /**
     * POST with exactly the caller's map; a null map sends no keys.
     */
    public static <T> void buyBroadcast(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(true, URL_BASE + "pay/v3/buyBroadCast.android", query).enqueue(callback);
    }

    /**
     * POST with exactly the caller's map to the danmu purchase path.
     */
    public static <T> void buyDanmu(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(true, URL_BASE + "pay/v2/buyDanmu.android", query).enqueue(callback);
    }

    /**
     * POST with roomId only.
     */
    public static <T> void buyFans(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        request(true, URL_BASE + "vip/buyFans.android", query).enqueue(callback);
    }

    /**
     * POST with exactly the caller's map to the goods purchase path.
     */
    public static <T> void buyGoods(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        request(true, URL_BASE + "pay/v2/buyGoods.android", query).enqueue(callback);
    }

    public static <T> void cancelDressProp(Object id, Object propType, ResponseCallback<T> callback) {
        // POST with id and propType; a null propType is left out.
        TreeMap<String, String> query = params("id", id, "propType", propType);
        request(true, URL_BASE + "pay/v1/cancelDressProp.android", query).enqueue(callback);
    }

    public static void cancelTicketBind(Object ticketId) {
        TreeMap<String, String> query = params("ticketId", ticketId);
        // enqueue(null) sends the POST with no callback, so nothing here learns the outcome.
        request(true, URL_BASE + "pay/v1/cancelTicketBind.android", query).enqueue(null);
    }

    public static <T> void changeHongbao(Object changeType, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("changeType", changeType);
        // GET with changeType as the only key.
        request(false, URL_BASE + "activity/money/changeHongbao.android", query).enqueue(callback);
    }

    public static <T> void checkFaceVerity(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query; the server works out the user from the request itself.
        request(false, URL_BASE + "user/v1/faceVerity/check.android", query).enqueue(callback);
    }

    public static <T> void checkFirstPay(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "pay/v1/isFirstPay.android", query).enqueue(callback);
    }

    public static <T> void checkRedEggLucky(Object eggId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("eggId", eggId);
        // GET with eggId; a null eggId sends an empty query.
        request(false, URL_BASE + "activity/redegg/v1/checkLucky.android", query).enqueue(callback);
    }

    public static <T> void checkSecretChat(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query; setSecretChat is the matching write.
        request(false, URL_BASE + "audience/chat/isSecret.android", query).enqueue(callback);
    }

    public static <T> void checkVerify(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "user/v1/checkVerify.android", query).enqueue(callback);
    }

    public static <T> void checkWechatBind(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "activity/money/isBindWechat.android", query).enqueue(callback);
    }

    public static <T> void checkinSignIn(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET to the v4p2 checkin path, while fetchCheckinGift and fetchMoreCheckinGifts use v4p3.
        request(false, URL_BASE + "activity/checkin/v4p2/checkin.android", query).enqueue(callback);
    }

    public static <T> void clearChatPrivate(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // POST with an empty query.
        request(true, URL_BASE + "chatpay/v1/clearChatList.android", query).enqueue(callback);
    }

    public static <T> void clearWatchRecord(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // POST with an empty query.
        request(true, URL_BASE + "user/v1/clearWatchRecord.android", query).enqueue(callback);
    }

    public static <T> void convertFanCoin(Object uid, Object amount, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "amount", amount);
        // POST with uid and amount.
        request(true, URL_BASE + "pay/v1/convertFanCoin.android", query).enqueue(callback);
    }

    public static <T> void deleteAppGalleryPic(Object picId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("picId", picId);
        // Deletes through a GET with picId, unlike deletePhotoWall, which uses POST.
        request(false, URL_BASE + "user/v4/delAppGalleryPic.android", query).enqueue(callback);
    }

    public static <T> void deleteChatQuick(Object id, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("id", id);
        // POST with the quick reply's id.
        request(true, URL_BASE + "chatpay/v1/deleteQuick.android", query).enqueue(callback);
    }

    public static <T> void deletePhotoWall(Object photoId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("photoId", photoId);
        // POST with photoId.
        request(true, URL_BASE + "user/v1/photoWall/delete.android", query).enqueue(callback);
    }

    public static <T> void deleteQuizVideo(Object targetId, Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("targetId", targetId, "type", type);
        // POST with targetId and type.
        request(true, URL_BASE + "space/quiz/v1/delete.android", query).enqueue(callback);
    }

    public static <T> void deleteSpaceVideo(Object videoId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("videoId", videoId);
        // Deletes through a GET with videoId, while deleteTrends uses POST.
        request(false, URL_BASE + "space/video/del.android", query).enqueue(callback);
    }

    public static <T> void deleteTrends(Object id, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("id", id);
        // POST with the trend's id.
        request(true, URL_BASE + "space/trends/v1/delete.android", query).enqueue(callback);
    }

    public static <T> void exchangeBeanToCoin(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // POST with exactly the caller's map.
        putAll(query, params);
        request(true, URL_BASE + "pay/v2/beanToCoin.android", query).enqueue(callback);
    }

    public static <T> void exchangeGoldCommodity(Object commodityId, Object num, Object ts, ResponseCallback<T> callback) {
        // POST with commodityId, num and ts; fetchGoldCoinMall sends a ts too.
        TreeMap<String, String> query = params("commodityId", commodityId, "num", num, "ts", ts);
        request(true, URL_BASE + "pay/v1/goldMall/exchange.android", query).enqueue(callback);
    }

    public static <T> void extractBindCard(Object uid, Object name, Object cardNumber, Object account, ResponseCallback<T> callback) {
        // POST with uid, name, cardNumber and account, each sent as its text.
        TreeMap<String, String> query = params("uid", uid, "name", name, "cardNumber", cardNumber, "account", account);
        request(true, URL_BASE + "activity/money/bindCard.android", query).enqueue(callback);
    }

    public static <T> void fetchAdminUsers(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with exactly the caller's map.
        putAll(query, params);
        request(false, URL_BASE + "audience/admin/v1/getAdminUsers.android", query).enqueue(callback);
    }

    public static <T> void fetchAnchorCard(Object anchorUid, ResponseCallback<T> callback) {
        // GET with anchorUid.
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        request(false, URL_BASE + "user/v1/anchorCard.android", query).enqueue(callback);
    }

    public static <T> void fetchAnchorMedals(Object uid, ResponseCallback<T> callback) {
        // GET with uid.
        TreeMap<String, String> query = params("uid", uid);
        request(false, URL_BASE + "user/v1/anchorMedals.android", query).enqueue(callback);
    }

    public static <T> void fetchAnchorProtectList(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with exactly the caller's map.
        putAll(query, params);
        request(false, URL_BASE + "chatpay/v1/anchorProtectList.android", query).enqueue(callback);
    }

    public static <T> void fetchAnchorRecommend(ResponseCallback<T> callback) {
        // GET with an empty query.
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "home/v4/anchorRecommend.android", query).enqueue(callback);
    }

    public static <T> void fetchAnchorTip(ResponseCallback<T> callback) {
        // GET with an empty query.
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "play/v1/anchorTip.android", query).enqueue(callback);
    }

    public static <T> void fetchAnchorUserRank(Object roomId, Object anchor, Object type, ResponseCallback<T> callback) {
        // GET with roomId, anchor and type to the same path fetchChatpayRank uses, which omits
        // anchor.
        TreeMap<String, String> query = params("roomId", roomId, "anchor", anchor, "type", type);
        request(false, URL_BASE + "chatpay/v1/anchorUserRank.android", query).enqueue(callback);
    }

    public static <T> void fetchAppGalleries(ResponseCallback<T> callback) {
        // GET with an empty query.
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "user/v4/getAppGallery.android", query).enqueue(callback);
    }

    public static <T> void fetchAudiencesV2(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with exactly the caller's map to the v2 audience path.
        putAll(query, params);
        request(false, URL_BASE + "audience/chat/v2/getAudiences.android", query).enqueue(callback);
    }

    public static <T> void fetchAuditStatus(Object type, ResponseCallback<T> callback) {
        // GET with type.
        TreeMap<String, String> query = params("type", type);
        request(false, URL_BASE + "user/v1/auditStatus.android", query).enqueue(callback);
    }

    public static <T> void fetchBalance(Object uid, ResponseCallback<T> callback) {
        // GET with uid.
        TreeMap<String, String> query = params("uid", uid);
        request(false, URL_BASE + "pay/v1/balance.android", query).enqueue(callback);
    }

    public static <T> void fetchBannerDataByType(Object type, ResponseCallback<T> callback) {
        // Builds the same GET with type to the banner path as fetchBannersByType and
        // requestBanners.
        TreeMap<String, String> query = params("type", type);
        request(false, URL_BASE + "home/v4/getBanners.android", query).enqueue(callback);
    }

    public static <T> void fetchBannersByType(Object type, ResponseCallback<T> callback) {
        // Same request as fetchBannerDataByType.
        TreeMap<String, String> query = params("type", type);
        request(false, URL_BASE + "home/v4/getBanners.android", query).enqueue(callback);
    }

    public static <T> void fetchBirthdayCarName(ResponseCallback<T> callback) {
        // GET with an empty query.
        TreeMap<String, String> query = params();
        request(false, URL_BASE + "activity/birthday/v1/carName.android", query).enqueue(callback);
    }

    public static <T> void fetchBirthdayInfo(Object uid, ResponseCallback<T> callback) {
        // GET with uid; it reads back the isOpen flag the two open calls set.
        TreeMap<String, String> query = params("uid", uid);
        request(false, URL_BASE + "activity/birthday/v1/info.android", query).enqueue(callback);
    }

    /**
     * Turns the user's birthday party off (isOpen 0, the flag fetchBirthdayInfo reads back).
     */
    public static <T> void openBirthdayReward(ResponseCallback<T> callback) {
        // POST to the open path with isOpen sent as "0".
        request(true, URL_BASE + "activity/birthday/v1/open.android", params("isOpen", 0)).enqueue(callback);
    }

    /**
     * Turns the user's birthday party on (isOpen 1).
     */
    public static <T> void openBirthdayWithType(ResponseCallback<T> callback) {
        // POST to the same open path with isOpen sent as "1".
        request(true, URL_BASE + "activity/birthday/v1/open.android", params("isOpen", 1)).enqueue(callback);
    }

    /**
     * Sets the user's birthday; month and day count from 1, year is 0 when not given.
     */
    public static <T> void changeBirthday(Object year, Object month, Object day, ResponseCallback<T> callback) {
        // POST with year, month and day; a null year is left out rather than sent as 0.
        TreeMap<String, String> query = params("year", year, "month", month, "day", day);
        request(true, URL_BASE + "activity/birthday/v1/setBirthday.android", query).enqueue(callback);
    }

    public static <T> void fetchCarList(ResponseCallback<T> callback, Object forceNetwork) {
        TreeMap<String, String> query = params();
        // The request is built before the flag is applied, so setForceNetwork acts on this request
        // only.
        HttpRequest request = request(false, URL_BASE + "pay/v1/carMall.android", query);
        // Only Boolean.TRUE forces the network; null or any other value leaves the request as
        // built.
        if (Boolean.TRUE.equals(forceNetwork)) {
            request.setForceNetwork();
        }
        request.enqueue(callback);
    }

    public static <T> void fetchChannelTags(Object anchorId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorId", anchorId);
        // GET with anchorId.
        request(false, URL_BASE + "home/v1/channelTags.android", query).enqueue(callback);
    }

    public static <T> void fetchChatList(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "chatpay/v1/chatList.android", query).enqueue(callback);
    }

    public static <T> void fetchChatQuicks(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query; saveChatQuick and deleteChatQuick change the same list.
        request(false, URL_BASE + "chatpay/v1/quickList.android", query).enqueue(callback);
    }

    public static <T> void fetchChatpayRank(Object roomId, Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId, "type", type);
        // GET with roomId and type to the anchorUserRank path, without the anchor key
        // fetchAnchorUserRank adds.
        request(false, URL_BASE + "chatpay/v1/anchorUserRank.android", query).enqueue(callback);
    }

    public static <T> void fetchCheckInStatus(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "activity/checkin/v1/hasCheckin.android", query).enqueue(callback);
    }

    public static <T> void fetchCheckinGift(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "activity/checkin/v4p3/checkinGift.android", query).enqueue(callback);
    }

    public static <T> void fetchDemandOrders(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        // GET with roomId to a .do path.
        request(false, URL_BASE + "activity/demand/order/list.do", query).enqueue(callback);
    }

    public static <T> void fetchDemandShowList(Object uid, Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "page", page);
        // GET with uid and page to a .do path.
        request(false, URL_BASE + "activity/demand/show/list.do", query).enqueue(callback);
    }

    public static <T> void fetchDiamondVip(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "vip/v1/diamondVip.android", query).enqueue(callback);
    }

    public static <T> void fetchDiggerInit(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query; joinWaboV6Activity is the matching join.
        request(false, URL_BASE + "activity/wabo/init.android", query).enqueue(callback);
    }

    public static <T> void fetchDressedProps(Object type, Object uid, Object unexpired, Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("type", type, "uid", uid, "unexpired", unexpired, "page", page, "pageSize", pageSize);
        // GET with up to five keys; any null argument is left out, so a call with only type set
        // sends only type.
        request(false, URL_BASE + "pay/v1/myProps.android", query).enqueue(callback);
    }

    /**
     * The user's VIP, car and guard purchases, one page at a time; type 1 lists the valid ones, 2
     * the expired ones.
     */
    public static <T> void fetchMyVip(Object page, Object type, ResponseCallback<T> callback) {
        // GET with page and type to the VIP list.
        request(false, URL_BASE + "pay/v1/myVip.android", params("page", page, "type", type)).enqueue(callback);
    }

    public static <T> void fetchMyCars(Object page, Object type, ResponseCallback<T> callback) {
        // Same page and type pair as fetchMyVip, sent to the car list.
        request(false, URL_BASE + "pay/v1/myCar.android", params("page", page, "type", type)).enqueue(callback);
    }

    public static <T> void fetchMyGuards(Object page, Object type, ResponseCallback<T> callback) {
        // Same page and type pair, sent to the v4 protection path.
        request(false, URL_BASE + "pay/v4/myProtection.android", params("page", page, "type", type)).enqueue(callback);
    }

    public static <T> void fetchEditPhotoWall(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "user/v1/photoWall/edit.android", query).enqueue(callback);
    }

    /**
     * The sections (hot, newest, ordered) of one worth-watching tab; type is the tab's code.
     */
    public static <T> void fetchWorthHome(Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("type", type);
        // The full URL is written out on a host other than URL_BASE, so changing URL_BASE does not
        // move this call.
        request(false, "https://api.example/home/v4p2/evdeVex.android", query).enqueue(callback);
    }

    public static <T> void fetchWealthLivePage(Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("page", page);
        // GET with page.
        request(false, URL_BASE + "home/v1/wealthLive.android", query).enqueue(callback);
    }

    public static <T> void fetchFamiliarInit(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // GET with exactly the caller's map; this path has no version segment, while
        // fetchFamiliarRank uses v1.
        request(false, URL_BASE + "activity/familiar/getInit.android", query).enqueue(callback);
    }

    public static <T> void fetchFamiliarRank(Object anchorId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorId", anchorId);
        // GET with anchorId.
        request(false, URL_BASE + "activity/familiar/v1/rank.android", query).enqueue(callback);
    }

    public static <T> void fetchFansPage(Object currentPage, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("currentPage", currentPage, "pageSize", pageSize);
        // GET with currentPage and pageSize; fetchFocusPage pages the same way.
        request(false, URL_BASE + "user/v4/user/getUserFansPage.android", query).enqueue(callback);
    }

    public static <T> void fetchFansRights(Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        // GET with anchorUid.
        request(false, URL_BASE + "activity/fans/v1/rights.android", query).enqueue(callback);
    }

    public static <T> void fetchFeedComments(Object prdId, Object page, Object channel, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("prdId", prdId, "page", page, "channel", channel);
        // GET with prdId, page and channel; addFeed writes to the same feed by prdId and channel.
        request(false, URL_BASE + "feed/list.android", query).enqueue(callback);
    }

    public static <T> void fetchFocusLiveFeed(Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("page", page, "pageSize", pageSize);
        // GET with page and pageSize.
        request(false, URL_BASE + "home/v1/focusLive.android", query).enqueue(callback);
    }

    public static <T> void fetchFocusPage(Object currentPage, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("currentPage", currentPage, "pageSize", pageSize);
        // GET with currentPage and pageSize.
        request(false, URL_BASE + "user/v4/user/getUserFocusPage.android", query).enqueue(callback);
    }

    public static Response<String> fetchGiftListByType(Map<String, String> params) {
        TreeMap<String, String> query = params();
        // Blocking GET with exactly the caller's map. The data is the message text, and a send
        // that throws gives code -1.
        putAll(query, params);
        return send(URL_BASE + "pay/v4/giftList.android", query);
    }

    public static Response<String> fetchGiftListForPush(Object type) {
        TreeMap<String, String> query = params("type", type);
        // Blocking GET to the same gift list path with only type.
        return send(URL_BASE + "pay/v4/giftList.android", query);
    }

    public static <T> void fetchGoldCoinMall(Object uid, Object ts, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "ts", ts);
        // GET with uid and ts.
        request(false, URL_BASE + "pay/v1/goldMall/list.android", query).enqueue(callback);
    }

    public static <T> void fetchGoodsList(ResponseCallback<T> callback) {
        // The query is fixed: type 1, page 1, rows 100 and type2 0, so it asks for the first page
        // of at most 100 rows whatever the caller wants.
        TreeMap<String, String> query = params("type", "1", "page", "1", "rows", "100", "type2", "0");
        request(false, URL_BASE + "pay/v4/goodsList.android", query).enqueue(callback);
    }

    public static <T> void fetchHeadline(Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        // GET with anchorUid to the getMsg path.
        request(false, URL_BASE + "chatpay/v1/getMsg.android", query).enqueue(callback);
    }

    public static <T> void fetchHisMsg(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // GET with exactly the caller's map.
        request(false, URL_BASE + "im/v1/hisMsg.android", query).enqueue(callback);
    }

    public static <T> void fetchHomeData(ResponseCallback<T> callback) {
        // POST with the fixed pair hiddenFocus "1" and ratio "50"; the callback is the only input.
        TreeMap<String, String> query = params("hiddenFocus", "1", "ratio", "50");
        request(true, URL_BASE + "home/v4p1/homeData.android", query).enqueue(callback);
    }

    public static <T> void fetchHomeFocusPage(Object pageSize, Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pageSize", pageSize, "page", page);
        // GET with pageSize and page; the order of the arguments is pageSize first.
        request(false, URL_BASE + "home/v1/focusPage.android", query).enqueue(callback);
    }

    public static <T> void fetchHomeGuess(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "home/v4/guess.android", query).enqueue(callback);
    }

    public static <T> void fetchHomeHot(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "home/v4/hot.android", query).enqueue(callback);
    }

    public static <T> void fetchHomeNews(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "home/v4/listNews.android", query).enqueue(callback);
    }

    public static <T> void fetchHomeShowTags(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "home/v1/showTags.android", query).enqueue(callback);
    }

    public static <T> void fetchHomeSpacePage(Object pageSize, Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pageSize", pageSize, "page", page);
        // GET with pageSize and page, pageSize first, as in fetchHomeFocusPage.
        request(false, URL_BASE + "home/v1/spacePage.android", query).enqueue(callback);
    }

    public static <T> void fetchImToken(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "im/v1/token.android", query).enqueue(callback);
    }

    public static <T> void fetchLabelAnchors(Object labelId, Object pageSize, Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("labelId", labelId, "pageSize", pageSize, "page", page);
        // GET with labelId, pageSize and page.
        request(false, URL_BASE + "home/v1/labelAnchors.android", query).enqueue(callback);
    }

    public static <T> void fetchLeagueRoomRank(Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        // GET with anchorUid.
        request(false, URL_BASE + "activity/league/v1/roomRank.android", query).enqueue(callback);
    }

    public static <T> void fetchLeagueUnread(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "activity/league/v1/unread.android", query).enqueue(callback);
    }

    public static <T> void fetchLinkResult(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // GET with exactly the caller's map.
        request(false, URL_BASE + "play/v1/linkResult.android", query).enqueue(callback);
    }

    public static <T> void fetchLinkShowAnchor(Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        // GET with anchorUid.
        request(false, URL_BASE + "play/v1/linkShowAnchor.android", query).enqueue(callback);
    }

    // ---- a viewer's link with the anchor: the stream the viewer pushes to, and the link's state ----

    /**
     * The pre-publish data (push url, stream name, plan, token) of the user linking with the anchor.
     */
    public static <T> void getPrePublishData(Object uid, Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "anchorUid", anchorUid);
        // GET with both uid and anchorUid; fetchUserPublish sends the same request for the stored
        // user.
        request(false, URL_BASE + "play/v1/userPrePublish.android", query).enqueue(callback);
    }

    /**
     * Blocking form of getPrePublishData for the current user; the data is the parsed
     * pre-publish bean, and a request that fails gives code -1.
     */
    public static Response<com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData> fetchUserPublish(Object anchorUid) {
        // uid is read from UserPrefs at call time; if getUserId gives null, the key is left out.
        TreeMap<String, String> query = params("uid", UserPrefs.getUserId(), "anchorUid", anchorUid);
        try {
            // Asks for the typed bean instead of text, so the data comes back parsed.
            return request(false, URL_BASE + "play/v1/userPrePublish.android", query)
                    .send(com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData.class);
        } catch (Exception e) {
            // Same failure shape as send: code -1, STATUS_ERROR, and the message or "null" as
            // body.
            Response<com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData> failed = new Response<>();
            failed.setCode(-1);
            failed.setStatus(QFHttp.ResultStatus.STATUS_ERROR);
            failed.setBody(String.valueOf(e.getMessage()));
            return failed;
        }
    }

    /**
     * Asks for a push url for the stream the user was given; the answer is fresh pre-publish data.
     */
    public static <T> void preparePublish(Object streamName, Object token, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("streamName", streamName, "token", token);
        // GET with streamName and token, both taken from earlier pre-publish data.
        request(false, URL_BASE + "play/v1/preparePublish.android", query).enqueue(callback);
    }

    /**
     * Tells the server the user's link stopped; nobody waits for the answer.
     */
    public static void stopLink() {
        // enqueue() takes no callback, so the reply is dropped; uid is the stored current user id.
        request(false, URL_BASE + "play/v1/stopUserLink.android", params("uid", UserPrefs.getUserId())).enqueue();
    }

    public static <T> void confirmLink(ResponseCallback<T> callback) {
        // GET carrying only the stored user's uid, like stopLink, but with a callback for the
        // answer.
        request(false, URL_BASE + "play/v1/confirmUserLink.android", params("uid", UserPrefs.getUserId())).enqueue(callback);
    }

    /**
     * Reports the link of uid with the anchor as ended before the room was ready.
     */
    public static <T> void reportForLink(Object uid, Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "anchorUid", anchorUid);
        // GET with uid and anchorUid, which the caller passes rather than reading them from
        // UserPrefs.
        request(false, URL_BASE + "play/v1/reportUserLink.android", query).enqueue(callback);
    }

    public static <T> void fetchLuckyGiftList(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "pay/v1/luckyGiftList.android", query).enqueue(callback);
    }

    public static <T> void fetchMoneyBill(Object uid, Object page, Object pageSize, Object billType, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "page", page, "pageSize", pageSize, "billType", billType);
        // GET with uid, page, pageSize and billType.
        request(false, URL_BASE + "activity/money/bill.android", query).enqueue(callback);
    }

    public static <T> void fetchMoreAnchors(Object owner, Map<String, String> params, int retries, Object retryDelayMs, ResponseCallback<T> callback) {
        // ratio starts as "50", and a ratio key in params replaces it.
        TreeMap<String, String> query = params("ratio", "50");
        putAll(query, params);
        HttpRequest request = request(false, URL_BASE + "home/v4/moreAnchor.android", query);
        // owner must not be null, since its hashCode becomes the tag; requests from one owner
        // share a tag.
        request.setTag(owner.hashCode());
        // retries matters only as yes or no: any value above zero turns retry on, and zero or less
        // turns it off.
        request.setRetry(retries > 0);
        request.enqueue(callback);
    }

    public static <T> void fetchMoreAnchorsSimple(Map<String, String> params, ResponseCallback<T> callback) {
        // Same request as fetchMoreAnchors without the tag and retry settings.
        TreeMap<String, String> query = params("ratio", "50");
        putAll(query, params);
        request(false, URL_BASE + "home/v4/moreAnchor.android", query).enqueue(callback);
    }

    public static <T> void fetchMoreCheckinGifts(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "activity/checkin/v4p3/moreGift.android", query).enqueue(callback);
    }

    public static <T> void fetchMyFreeGoods(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "pay/v1/myFreeGoods.android", query).enqueue(callback);
    }

    public static <T> void fetchNeighbor(Object roomid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomid", roomid);
        // GET with the lower-case key roomid, as fetchStarRecommend also uses.
        request(false, URL_BASE + "home/v4/neighbor.android", query).enqueue(callback);
    }

    public static <T> void fetchNextShowTimeWithMap(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // GET with exactly the caller's map; setNextShowTime writes to the matching path.
        request(false, URL_BASE + "play/getNextShowTime.android", query).enqueue(callback);
    }

    public static <T> void fetchNumberUser(Object nickname, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("nickname", nickname);
        // GET with nickname.
        request(false, URL_BASE + "user/v1/numberUser.android", query).enqueue(callback);
    }

    public static <T> void fetchPayGiftList(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query to the v4 gift list path that fetchGiftListByType sends with
        // keys.
        request(false, URL_BASE + "pay/v4/giftList.android", query).enqueue(callback);
    }

    public static <T> void fetchPayInitRoom(Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorUid", anchorUid);
        // GET with anchorUid.
        request(false, URL_BASE + "chatpay/v1/initRoom.android", query).enqueue(callback);
    }

    public static <T> void fetchPhotoWall(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        // GET with uid.
        request(false, URL_BASE + "user/v1/photoWall/list.android", query).enqueue(callback);
    }

    public static <T> void fetchPkAnchorInfo(Object anchorId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorId", anchorId);
        // GET with anchorId.
        request(false, URL_BASE + "activity/pk/v1/anchorInfo.android", query).enqueue(callback);
    }

    public static <T> void fetchPkAnchorRank(Object uid, Object opponentUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "opponentUid", opponentUid);
        // GET with uid and opponentUid.
        request(false, URL_BASE + "activity/pk/v1/anchorRank.android", query).enqueue(callback);
    }

    public static <T> void fetchPkRoomInfo(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        // GET with roomId.
        request(false, URL_BASE + "activity/pk/v1/roomInfo.android", query).enqueue(callback);
    }

    public static <T> void fetchRankWeekStar(Object weekly, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("weekly", weekly);
        // GET with weekly.
        request(false, URL_BASE + "activity/star/v1/rankAll.android", query).enqueue(callback);
    }

    public static <T> void fetchRankPopularity(Object type, ResponseCallback<T> callback) {
        // pageSize is fixed at "30" and only type varies, as in fetchRankStar and fetchRankWealth.
        TreeMap<String, String> query = params("type", type, "pageSize", "30");
        request(false, URL_BASE + "rank/v1/rankPopularity.android", query).enqueue(callback);
    }

    public static <T> void fetchRankStar(Object type, ResponseCallback<T> callback) {
        // Fixed pageSize "30" with type.
        TreeMap<String, String> query = params("type", type, "pageSize", "30");
        request(false, URL_BASE + "rank/v1/rankStar.android", query).enqueue(callback);
    }

    public static <T> void fetchRankWealth(Object type, ResponseCallback<T> callback) {
        // Fixed pageSize "30" with type.
        TreeMap<String, String> query = params("type", type, "pageSize", "30");
        request(false, URL_BASE + "rank/v1/rankWealth.android", query).enqueue(callback);
    }

    public static <T> void fetchRealNameInfo(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        // GET with uid.
        request(false, URL_BASE + "activity/money/realNameInfo.android", query).enqueue(callback);
    }

    public static <T> void fetchRecommendAnchors(Object pageSize, Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pageSize", pageSize, "page", page);
        // GET with pageSize and page to a .union.do path.
        request(false, URL_BASE + "home/v1/random.union.do", query).enqueue(callback);
    }

    public static <T> void fetchRedCoupon(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "pay/v1/getRedCoupon.android", query).enqueue(callback);
    }

    public static <T> void fetchRedEggInit(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        // GET with roomId; getRedEgg and checkRedEggLucky act on eggs by eggId.
        request(false, URL_BASE + "activity/redegg/v1/init.android", query).enqueue(callback);
    }

    public static <T> void fetchRoomConf(Object roomId, Object streamerId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId, "streamerId", streamerId);
        // GET with roomId and streamerId.
        request(false, URL_BASE + "play/v1/roomConf.android", query).enqueue(callback);
    }

    public static <T> void fetchRoomLastWeekSponsors(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "activity/star/v1/lastWeekSponsors.android", query).enqueue(callback);
    }

    public static <T> void fetchRoomProp(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        // GET with uid.
        request(false, URL_BASE + "pay/v1/roomProp.android", query).enqueue(callback);
    }

    public static <T> void fetchShortVideoPlay(Object videoType, Object uid, Object vid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("videoType", videoType, "uid", uid, "vid", vid);
        // GET with videoType, uid and vid.
        request(false, URL_BASE + "space/video/play.android", query).enqueue(callback);
    }

    public static <T> void fetchSpaceFeedList(Object index, Object pageSize, Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("index", index, "pageSize", pageSize, "uid", uid);
        // GET with index, pageSize and uid; it pages by index rather than page.
        request(false, URL_BASE + "space/feed/list.android", query).enqueue(callback);
    }

    public static <T> void fetchSpaceRoomInfo(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        // GET with roomId.
        request(false, URL_BASE + "space/room.android", query).enqueue(callback);
    }

    public static <T> void fetchSpaceVideoList(Object isMine, Object anchorUid, Object pageNo, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("isMine", isMine, "anchorUid", anchorUid, "pageNo", pageNo);
        // GET with isMine, anchorUid and pageNo.
        request(false, URL_BASE + "space/video/list.android", query).enqueue(callback);
    }

    public static <T> void fetchSponsorList(Object id, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("id", id);
        // GET with the trend's id.
        request(false, URL_BASE + "space/trends/v1/sponsors.android", query).enqueue(callback);
    }

    public static <T> void fetchSsoUserInfo(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        // GET with uid.
        request(false, URL_BASE + "user/v1/ssoUserInfo.android", query).enqueue(callback);
    }

    public static <T> void fetchStarRecommend(Object roomid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomid", roomid);
        // GET with the lower-case key roomid.
        request(false, URL_BASE + "home/v4/starRecommend.android", query).enqueue(callback);
    }

    public static <T> void fetchStartShowConfig(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "play/v1/startShowConfig.android", query).enqueue(callback);
    }

    public static <T> void fetchStreamInfo(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        // GET with roomId to the preLoading path.
        request(false, URL_BASE + "play/v1/preLoading.android", query).enqueue(callback);
    }

    public static <T> void fetchTicketList(Object uid, Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "page", page);
        // GET with uid and page.
        request(false, URL_BASE + "pay/v1/ticketList.android", query).enqueue(callback);
    }

    public static <T> void fetchTicketNum(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        // GET with uid.
        request(false, URL_BASE + "pay/v1/ticketNum.android", query).enqueue(callback);
    }

    public static <T> void fetchTrendsVideoList(Object page, Object pageSize, Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("page", page, "pageSize", pageSize, "uid", uid);
        // GET with page, pageSize and uid.
        request(false, URL_BASE + "space/trends/v1/videoList.android", query).enqueue(callback);
    }

    public static <T> void fetchTrendsZanPage(Object vid, Object page, Object msgTimeFrom, Object msgTimeBetween, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("vid", vid, "page", page, "msgTimeFrom", msgTimeFrom, "msgTimeBetween", msgTimeBetween);
        // GET with vid, page and the two msgTime keys; a null one is left out.
        request(false, URL_BASE + "space/trends/v1/zanPage.android", query).enqueue(callback);
    }

    public static <T> void fetchUserCash(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "activity/money/getUserCash.android", query).enqueue(callback);
    }

    public static <T> void fetchUserCenterInfo(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // Same GET as the one loadUserCoin makes, but without storing the coin.
        request(false, URL_BASE + "user/v4/user/getUserCenter.android", query).enqueue(callback);
    }

    public static <T> void fetchUserInfo(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "user/v4/user/getUserInfo.android", query).enqueue(callback);
    }

    public static <T> void fetchUserPanel(Object userId, Object anchorUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("userId", userId, "anchorUid", anchorUid);
        // GET with userId and anchorUid to the op menu path.
        request(false, URL_BASE + "audience/admin/v1/getOpMenu.android", query).enqueue(callback);
    }

    public static <T> void fetchUserTag(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query; setUserTags writes the tags back.
        request(false, URL_BASE + "user/v1/tags.android", query).enqueue(callback);
    }

    public static <T> void fetchVipAnchorList(Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        // GET with roomId.
        request(false, URL_BASE + "vip/anchorList.android", query).enqueue(callback);
    }

    public static Response<String> fetchVipGiftLists(Object roomId) {
        TreeMap<String, String> query = params("roomId", roomId);
        // Blocking GET with roomId, returned as send's Response.
        return send(URL_BASE + "vip/giftLists.android", query);
    }

    public static <T> void fetchWatchRecord(Object pageSize, Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pageSize", pageSize, "page", page);
        // GET with pageSize and page.
        request(false, URL_BASE + "user/v1/watchRecord.android", query).enqueue(callback);
    }

    public static <T> void getFamiliarBag(Object bagId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("bagId", bagId);
        // POST with bagId.
        request(true, URL_BASE + "activity/familiar/v1/getBag.android", query).enqueue(callback);
    }

    public static <T> void getPowerUpInfo(Object pkSeq, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pkSeq", pkSeq);
        // GET with pkSeq; the usePk calls take the same pkSeq.
        request(false, URL_BASE + "activity/pk/v1/powerUp.android", query).enqueue(callback);
    }

    public static <T> void getProfessions(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "user/v1/professions.android", query).enqueue(callback);
    }

    public static <T> void getProgramOrderList(Object tabCode, Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("tabCode", tabCode, "page", page, "pageSize", pageSize);
        // GET with tabCode, page and pageSize.
        request(false, URL_BASE + "activity/pb/v1/orderList.android", query).enqueue(callback);
    }

    public static <T> void getRedEgg(Object eggId, Object roomId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("eggId", eggId, "roomId", roomId);
        // POST with eggId and roomId.
        request(true, URL_BASE + "activity/redegg/v1/get.android", query).enqueue(callback);
    }

    public static <T> void getRedPacket(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map.
        request(true, URL_BASE + "pay/v1/getRedPacket.android", query).enqueue(callback);
    }

    public static <T> void getTextVerify(ResponseCallback<T> callback) {
        // The subject is fixed as "exchange", so the callback is the only input.
        TreeMap<String, String> query = params("subject", "exchange");
        request(false, URL_BASE + "pay/v1/getTextVerify.android", query).enqueue(callback);
    }

    public static <T> void getTrendsList(Object id, Object page, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("id", id, "page", page);
        // GET with the trend's id and page.
        request(false, URL_BASE + "space/trends/v1/list.android", query).enqueue(callback);
    }

    /**
     * The callback comes first, before index, multiple and roomId.
     */
    public static <T> void joinWaboV6Activity(ResponseCallback<T> callback, Object index, Object multiple, Object roomId) {
        TreeMap<String, String> query = params("index", index, "multiple", multiple, "roomId", roomId);
        request(true, URL_BASE + "activity/wabo/v6/join.android", query).enqueue(callback);
    }

    public static <T> void loginWithWechat(Object appId, Object code, ResponseCallback<T> callback) {
        // POST with appId and code.
        TreeMap<String, String> query = params("appId", appId, "code", code);
        request(true, URL_BASE + "user/v1/wechatLogin.android", query).enqueue(callback);
    }

    public static <T> void markVideo(Object streamName, Object roomId, Object segTime, Object isTotal, ResponseCallback<T> callback) {
        // GET with streamName, roomId, segTime and isTotal.
        TreeMap<String, String> query = params("streamName", streamName, "roomId", roomId, "segTime", segTime, "isTotal", isTotal);
        request(false, URL_BASE + "space/video/mark.android", query).enqueue(callback);
    }

    public static <T> void openFamiliarInfo(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // POST with an empty query.
        request(true, URL_BASE + "activity/familiar/v1/open.android", query).enqueue(callback);
    }

    public static <T> void playSpaceFeed(Object type, Object vid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("type", type, "vid", vid);
        // GET with type and vid.
        request(false, URL_BASE + "space/feed/play.android", query).enqueue(callback);
    }

    public static <T> void publishTrends(Object title, Object checkResult, Object pic, ResponseCallback<T> callback) {
        // POST with title, checkResult and pic.
        TreeMap<String, String> query = params("title", title, "checkResult", checkResult, "pic", pic);
        request(true, URL_BASE + "space/trends/v1/publish.android", query).enqueue(callback);
    }

    public static <T> void reportQuizVideo(Object reportType, Object targetId, Object reason, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("reportType", reportType, "targetId", targetId, "reason", reason);
        // POST with reportType, targetId and reason.
        request(true, URL_BASE + "space/quiz/v1/report.android", query).enqueue(callback);
    }

    /**
     * Reports the anchor (room) for the reason type given in params (reason, type, roomId).
     */
    public static <T> void reportArAction(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map; nothing here checks that the listed keys are
        // present.
        request(true, URL_BASE + "room/v1/report.android", query).enqueue(callback);
    }

    /**
     * Reports a user of the room (reason, type, roomId, cat, reportUid).
     */
    public static <T> void reportUserAction(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map to the reportUser path.
        request(true, URL_BASE + "room/v1/reportUser.android", query).enqueue(callback);
    }

    /**
     * One page of the current user's medals; type 1 for those in force, 2 for expired ones.
     */
    public static <T> void fetchMyMedals(Object page, Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("page", page, "type", type);
        // GET with page and type.
        request(false, URL_BASE + "user/v1/myMedals.android", query).enqueue(callback);
    }

    public static void reportShareDefault(Object openId, Object anchorUid, Object roomId, Object shareTo, Object shareUrl, RetryHandler retry) {
        TreeMap<String, String> query = params("openId", openId, "anchorUid", anchorUid, "roomId", roomId, "shareTo", shareTo, "shareUrl", shareUrl);
        HttpRequest request = request(false, URL_BASE + "share/v4/report.android", query);
        // retry becomes the request's error handler, and enqueue(null) passes no callback, so no
        // callback receives the reply.
        request.setErrorHandler(retry);
        request.enqueue(null);
    }

    public static <T> void requestBanners(Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("type", type);
        // Same GET as fetchBannerDataByType.
        request(false, URL_BASE + "home/v4/getBanners.android", query).enqueue(callback);
    }

    public static <T> void saveChatQuick(Object content, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("content", content);
        // POST with content.
        request(true, URL_BASE + "chatpay/v1/saveQuick.android", query).enqueue(callback);
    }

    public static <T> void saveSignature(Object signature, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("signature", signature);
        // Uses the updateUserInfo path with signature as its only key; updateUserInfo sends a
        // whole map there.
        request(true, URL_BASE + "user/v2/user/updateUserInfo.android", query).enqueue(callback);
    }

    public static <T> void searchAnchor(Object keyword, Object page, Object pageSize, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("keyword", keyword, "page", page, "pageSize", pageSize);
        // GET with keyword, page and pageSize to a path without the .android suffix.
        request(false, URL_BASE + "anchor/search", query).enqueue(callback);
    }

    public static <T> void searchFans(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // GET with exactly the caller's map.
        request(false, URL_BASE + "user/v1/searchFans.android", query).enqueue(callback);
    }

    public static <T> void sendFudai(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map.
        request(true, URL_BASE + "pay/v1/sendFudai.android", query).enqueue(callback);
    }

    public static <T> void sendGift(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map to the v2 gift path.
        request(true, URL_BASE + "pay/v2/sendGift.android", query).enqueue(callback);
    }

    public static <T> void sendPrivilegeGift(Object giftId, Object num, Object roomId, Object toUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("giftId", giftId, "num", num, "roomId", roomId, "toUid", toUid);
        // POST with giftId, num, roomId and toUid, the same four keys takePartInLuckyGift sends.
        request(true, URL_BASE + "pay/v1/sendPrivilegeGift.android", query).enqueue(callback);
    }

    public static <T> void sendRedPacket(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map.
        request(true, URL_BASE + "pay/v1/sendRedPacket.android", query).enqueue(callback);
    }

    public static <T> void sendSmsCode(Object mobile, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("mobile", mobile);
        // POST with mobile.
        request(true, URL_BASE + "user/v1/sendSmsCode.android", query).enqueue(callback);
    }

    public static <T> void setDefaultCar(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // Sets the car through a GET with the caller's map to a .do path.
        request(false, URL_BASE + "pay/v1/setDefaultCar.do", query).enqueue(callback);
    }

    public static <T> void setNextShowTime(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // GET with exactly the caller's map.
        request(false, URL_BASE + "play/setNextShowTime.android", query).enqueue(callback);
    }

    public static <T> void setSecretChat(Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("type", type);
        // GET with type; checkSecretChat reads the setting back.
        request(false, URL_BASE + "audience/chat/setSecret.android", query).enqueue(callback);
    }

    public static <T> void setUserTags(Object tags, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("tags", tags);
        // POST with tags sent as its String.valueOf text.
        request(true, URL_BASE + "user/v1/setTags.android", query).enqueue(callback);
    }

    public static <T> void sortPhotoWall(Object ids, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("ids", ids);
        // POST with ids sent as its text, so the caller chooses the order and format.
        request(true, URL_BASE + "user/v1/photoWall/sort.android", query).enqueue(callback);
    }

    public static <T> void submitAuthentication(Object bean, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // The bean's flat fields form the whole query; a null bean sends an empty POST.
        putBean(query, bean);
        request(true, URL_BASE + "user/v1/authentication.android", query).enqueue(callback);
    }

    public static <T> void submitDemandOrder(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map to a .do path.
        request(true, URL_BASE + "activity/demand/order/add.do", query).enqueue(callback);
    }

    public static <T> void submitFeedback(Object content, Object picUrl, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("content", content, "picUrl", picUrl);
        // POST with content and picUrl; a null picUrl is left out.
        request(true, URL_BASE + "config/feedback.do", query).enqueue(callback);
    }

    public static <T> void submitPbOrder(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map.
        request(true, URL_BASE + "activity/pb/order.android", query).enqueue(callback);
    }

    public static <T> void takePartInLuckyGift(Object giftId, Object num, Object roomId, Object toUid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("giftId", giftId, "num", num, "roomId", roomId, "toUid", toUid);
        // POST with the same four keys as sendPrivilegeGift.
        request(true, URL_BASE + "pay/v1/luckyGift.android", query).enqueue(callback);
    }

    public static <T> void unfocus(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // GET with exactly the caller's map to the path followOrUnfollow uses for false.
        request(false, URL_BASE + "play/v1/unfollowAnchor.android", query).enqueue(callback);
    }

    public static <T> void updateFamiliarMedalWear(Object anchorId, Object uid, Object status, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("anchorId", anchorId, "uid", uid, "status", status);
        // POST with anchorId, uid and status.
        request(true, URL_BASE + "activity/familiar/v1/wearMedal.android", query).enqueue(callback);
    }

    public static <T> void updateFeedStatus(Object id, Object prdId, Object delStatus, Object channel, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("id", id, "prdId", prdId, "delStatus", delStatus, "channel", channel);
        // POST with id, prdId, delStatus and channel.
        request(true, URL_BASE + "feed/update.android", query).enqueue(callback);
    }

    public static <T> void updateOutsidePacket(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // GET with an empty query.
        request(false, URL_BASE + "pay/v1/outsidePacket.android", query).enqueue(callback);
    }

    public static <T> void updatePacketByFollow(Object roomId, Object envelope, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        // roomId goes in first; putBean replaces it if the envelope has a roomId field.
        putBean(query, envelope);
        request(true, URL_BASE + "pay/v1/packetUpdateByFollow.android", query).enqueue(callback);
    }

    public static <T> void updatePacketByLogin(Object roomId, Object envelope, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("roomId", roomId);
        // Same as updatePacketByFollow, sent to the login path.
        putBean(query, envelope);
        request(true, URL_BASE + "pay/v1/packetUpdateByLogin.android", query).enqueue(callback);
    }

    public static <T> void updateSpRight(Object userId, Object roomId, Object type, Object time, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("userId", userId, "roomId", roomId, "type", type, "time", time);
        // GET with userId, roomId, type and time.
        request(false, URL_BASE + "audience/admin/v2/spRight.android", query).enqueue(callback);
    }

    public static <T> void updateUserInfo(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map; saveSignature uses this path too.
        request(true, URL_BASE + "user/v2/user/updateUserInfo.android", query).enqueue(callback);
    }

    public static <T> void updateVideoTitle(Object videoId, Object title, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("videoId", videoId, "title", title);
        // GET with videoId and title.
        request(false, URL_BASE + "space/video/title.android", query).enqueue(callback);
    }

    public static <T> void upgradeFamiliar(ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        // POST with an empty query.
        request(true, URL_BASE + "activity/familiar/v1/upgrade.android", query).enqueue(callback);
    }

    public static <T> void uploadAppGallery(Object imgUrl, Object w, Object h, Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("imgUrl", imgUrl, "w", w, "h", h, "type", type);
        // POST with imgUrl, w, h and type.
        request(true, URL_BASE + "user/v4/uploadAppGallery.android", query).enqueue(callback);
    }

    public static <T> void uploadPhotoWall(Object imgUrl, Object w, Object h, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("imgUrl", imgUrl, "w", w, "h", h);
        // POST with imgUrl, w and h, like uploadAppGallery but without type.
        request(true, URL_BASE + "user/v1/photoWall/upload.android", query).enqueue(callback);
    }

    public static <T> void uploadPic(Object avatar, Object w, Object h, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("avatar", avatar, "w", w, "h", h);
        // POST with the image under the key avatar, plus w and h.
        request(true, URL_BASE + "user/v4/user/uploadAvatar.android", query).enqueue(callback);
    }

    public static <T> void useGoodNumber(Object id, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("id", id);
        // POST with id.
        request(true, URL_BASE + "pay/v1/useGoodNumber.android", query).enqueue(callback);
    }

    public static <T> void usePkBlood(Object pkSeq, Object type, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pkSeq", pkSeq, "type", type);
        // POST with pkSeq and type.
        request(true, URL_BASE + "activity/pk/v1/useBlood.android", query).enqueue(callback);
    }

    public static <T> void usePkBomb(Object pkSeq, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pkSeq", pkSeq);
        // POST with pkSeq.
        request(true, URL_BASE + "activity/pk/v1/useBomb.android", query).enqueue(callback);
    }

    public static <T> void usePkFog(Object pkSeq, Object anchorId, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("pkSeq", pkSeq, "anchorId", anchorId);
        // POST with pkSeq and anchorId.
        request(true, URL_BASE + "activity/pk/v1/useFog.android", query).enqueue(callback);
    }

    public static <T> void verifyId(Map<String, String> params, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params();
        putAll(query, params);
        // POST with exactly the caller's map.
        request(true, URL_BASE + "user/v1/verifyId.android", query).enqueue(callback);
    }

    /**
     * Signs the anchor agreement for the current user.
     */
    public static <T> void fetchSignAgreement(ResponseCallback<T> callback) {
        // GET with no arguments.
        request(false, URL_BASE + "user/v4/signAgreement.android", params()).enqueue(callback);
    }

    /**
     * The withdraw page's balance: what can be taken out and whether a text-message code is asked.
     */
    public static <T> void fetchMyCash(Object uid, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid);
        // GET with uid.
        request(false, URL_BASE + "activity/money/myCash.android", query).enqueue(callback);
    }

    /**
     * Sends the withdraw code to the user's bound mobile.
     */
    public static <T> void sendSmsToCash(Object uid, Object mobile, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "mobile", mobile);
        // POST with uid and mobile.
        request(true, URL_BASE + "activity/money/sendSms.android", query).enqueue(callback);
    }

    public static <T> void withdrawToAlipay(Object uid, Object coin, Object account, ResponseCallback<T> callback) {
        TreeMap<String, String> query = params("uid", uid, "coin", coin, "account", account);
        // POST with uid, coin and account; a null account is left out.
        request(true, URL_BASE + "activity/money/withdraw.android", query).enqueue(callback);
    }
}
