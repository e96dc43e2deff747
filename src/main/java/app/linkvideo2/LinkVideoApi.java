/*
 * Wraps the link-video and PK HTTP endpoints as static methods that keep no state between calls.
 * Each method copies its arguments into a TreeMap of query parameters, turning numbers into
 * decimal strings with + "". It then builds a GET request for one of the URL constants below and
 * enqueues the caller's callback, so the result arrives later as the data type named in that
 * callback. applyLink, cancelLink and reportLink can return before any request is built, and then
 * their callback is never called.
 */
package app.linkvideo2;

import android.text.TextUtils;

import com.sohu.qianfan.live.module.linkvideo.data.AnswerLinkData;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyLinkRsData;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyPKRandomPsData;
import com.sohu.qianfan.live.module.linkvideo.data.ApplyPKStopRsData;
import com.sohu.qianfan.live.module.linkvideo.data.GetPkReConnect;
import com.sohu.qianfan.live.module.linkvideo.data.LinkInterestData;
import com.sohu.qianfan.live.module.linkvideo.data.LinkRoomInfo;
import com.sohu.qianfan.live.module.linkvideo.data.MyLinkVideoList;
import com.sohu.qianfan.live.module.linkvideo.data.RandomPkInfo;

import java.util.TreeMap;

import app.log.qf.Logger;

import app.runtime.ResultDeserializer;

import app.net.HttpRequest;
import app.net.ResponseCallback;

/**
 * Every call is a GET. Parameters go into a TreeMap, so they are iterated in key order. Only some
 * calls attach the ResultDeserializer.create() interceptor: answerPkStop, applyPkStop, reconnectPk, applyRandomPk,
 * setPkAnchorSetting, getPkInfo and getLinkInterest.
 */
public class LinkVideoApi {

    // 连麦
    public static final String LINK_SHOW_URL = "https://link-api.example/linkshow";//连麦根路径
    // 申请连麦
    public static final String LINK_APPLY_URL = LINK_SHOW_URL + "/apply.android";
    // 取消连麦
    public static final String LINK_CANCEL_URL = LINK_SHOW_URL + "/cancle.android";
    // 应答连麦
    public static final String LINK_ANSWER_URL = LINK_SHOW_URL + "/answer.android";
    // 连麦状态上报
    public static final String LINK_REPORT_URL = LINK_SHOW_URL + "/report.android";
    // 获取被连接方信息
    public static final String LINK_TO_ROOM_INFO_URL = LINK_SHOW_URL + "/getToRoomInfo.android";
    // 获取连麦粉丝的直播记录
    public static final String LINK_SHOW_REC_URL = LINK_SHOW_URL + "/getLinkShowRec.android";
    // 删除连麦粉丝历史记录
    public static final String LINK_DEL_REC_URL = LINK_SHOW_URL + "/delLinkShowRec.android";
    // 连麦标签推荐
    public static final String LINK_INTEREST_URL = LINK_SHOW_URL + "/v1/interest.do?";

    // PK
    public static final String PK_URL = "https://pk-api.example/pk";
    // PK 邀请对方连麦
    public static final String PK_APPLY_SHOW_URL = PK_URL + "/v2/applyPkShow.do?";
    // PK 开始/结束 申请PK
    public static final String PK_APPLY_STOP_URL = PK_URL + "/v2/applyStop.do?";
    // PK 开始/结束 应答PK
    public static final String PK_ANSWER_STOP_URL = PK_URL + "/v2/answerStop.do?";
    // PK 随机申请连麦
    public static final String PK_RAND_APPLY_URL = PK_URL + "/v1/randApply.do";
    // PK 主播设置
    public static final String PK_ANCHOR_SETTING_URL = PK_URL + "/v1/anchorSetting.do";
    // PK 获取主播PK开关
    public static final String PK_INFO_URL = PK_URL + "/v1/info.do";
    // PK 重连
    public static final String PK_RECONNECT_URL = PK_URL + "/v2/reConnect.do";


    /**
     * 应答连麦
     */
    public static void answerLink(long hId, int resp, ResponseCallback<AnswerLinkData> callback) {
        // A long becomes its decimal text, so hId 123 is sent as "123"; the same + "" conversion
        // is used for every numeric parameter in this class.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("hId", hId + "");
        params.put("resp", resp + "");
        HttpRequest.get(LINK_ANSWER_URL, params).enqueue(callback);
    }

    /**
     * PK 开始/结束 应答 pk
     */
    public static void answerPkStop(String pkRoomId, int answer, ResponseCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // pkRoomId is not checked here; TreeMap accepts a null value, so any null is handed on
        // unchanged.
        params.put("pkRoomId", pkRoomId);
        params.put("answer", answer + "");
        HttpRequest.get(PK_ANSWER_STOP_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

    /**
     * 邀请对方连麦pk
     *
     * @param beInvitedRoomId 被邀请连麦者的房间id
     * @param minutes         时长
     * @param linkType        连麦类型
     */
    public static void applyPkShow(String beInvitedRoomId, int minutes, int linkType, ResponseCallback<ApplyLinkRsData> callback) {
        // The linkType argument is sent under the key "type". The TreeMap orders the keys as
        // beInvitedRoomId, minutes, type.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("beInvitedRoomId", beInvitedRoomId);
        params.put("minutes", minutes + "");
        params.put("type", linkType + "");
        HttpRequest.get(PK_APPLY_SHOW_URL, params).enqueue(callback);
    }

    /**
     * PK 开始/结束 申请PK
     */
    public static void applyPkStop(String pkRoomId, int apply, ResponseCallback<ApplyPKStopRsData> callback) {
        // Mirrors answerPkStop with the key "apply" instead of "answer", but the callback expects
        // ApplyPKStopRsData rather than a String.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pkRoomId", pkRoomId);
        params.put("apply", apply + "");
        HttpRequest.get(PK_APPLY_STOP_URL, params)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }


    /**
     * Sends only the room id. No interceptor is set, unlike the PK info calls.
     */
    public static void getRoomInfo(String roomId, ResponseCallback<LinkRoomInfo> callback) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        HttpRequest request = HttpRequest.get(LINK_TO_ROOM_INFO_URL, params);
        request.enqueue(callback);

    }

    /**
     * The map stays empty, so the reconnect request carries no parameters of its own.
     */
    public static void reconnectPk(ResponseCallback<GetPkReConnect> callback) {
        TreeMap<String, String> params = new TreeMap<>();

        HttpRequest request = HttpRequest.get(PK_RECONNECT_URL, params);
        request.setInterceptor(ResultDeserializer.create()).enqueue(callback);
    }

    /**
     * n is sent as a string, so n = 3 is sent as "3".
     */
    public static void applyRandomPk(int n, ResponseCallback<ApplyPKRandomPsData> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("n", n + "");
        HttpRequest.get(PK_RAND_APPLY_URL, params)
                .setInterceptor(ResultDeserializer.create()).enqueue(callback);
    }

    /**
     * s is the only parameter, sent as its decimal text.
     */
    public static void setPkAnchorSetting(int s, ResponseCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();

        params.put("s", s + "");
        HttpRequest.get(PK_ANCHOR_SETTING_URL, params)
                .setInterceptor(ResultDeserializer.create()).enqueue(callback);
    }

    /**
     * Takes no arguments, so the parameter map stays empty, as in reconnectPk.
     */
    public static void getPkInfo(ResponseCallback<RandomPkInfo> callback) {
        TreeMap<String, String> params = new TreeMap<>();

        HttpRequest request = HttpRequest.get(PK_INFO_URL, params);
        request.setInterceptor(ResultDeserializer.create()).enqueue(callback);

    }

    public static void applyLink(String toRoomId, ResponseCallback<ApplyLinkRsData> callback) {
        // TextUtils.isEmpty is true for null and "", so no request is made and the callback is
        // never invoked.
        if (TextUtils.isEmpty(toRoomId)) return;

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("toRid", toRoomId);
        HttpRequest request = HttpRequest.get(LINK_APPLY_URL, params);
        request.enqueue(callback);
    }

    public static void cancelLink(String toRoomId, ResponseCallback<String> callback) {
        if (TextUtils.isEmpty(toRoomId)) return;

        TreeMap<String, String> params = new TreeMap<String, String>();
        // The target room id is sent under the key "hId", not "toRid" as in applyLink.
        params.put("hId", toRoomId);
        HttpRequest request = HttpRequest.get(LINK_CANCEL_URL, params);
        request.enqueue(callback);
    }

    public static void getLinkRecords(ResponseCallback<MyLinkVideoList> callback) {
        // The only call here that uses the get overload without a parameter map.
        HttpRequest request = HttpRequest.get(LINK_SHOW_REC_URL);
        request.enqueue(callback);
    }

    public static void deleteLinkRecord(String toAnchorId, ResponseCallback<String> callback) {
        // Unlike applyLink and cancelLink, an empty or null toAnchorId is not filtered out before
        // the request.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("toAnchorId", toAnchorId);
        HttpRequest request = HttpRequest.get(LINK_DEL_REC_URL, params);
        request.enqueue(callback);
    }

    /**
     * 获取主播连麦标签
     */
    public static void getLinkInterest(int interestType, ResponseCallback<LinkInterestData> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("interestType", interestType + "");

        // interestType is sent as its decimal text under the key "interestType".
        HttpRequest.get(LINK_INTEREST_URL, params).setInterceptor(ResultDeserializer.create()).enqueue(callback);
    }

    /**
     * 上报连麦状态，hId 为 0 时不上报
     */
    public static void reportLink(long hId, int status, int cnt, ResponseCallback<String> callback) {
        // Returns silently, so the callback gets neither success nor error when hId is 0.
        if (hId == 0) return;

        // The TreeMap keeps the keys in the order cnt, hId, status, so the log line below reads,
        // for example, {cnt=2, hId=5, status=1}.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("hId", hId + "");
        params.put("status", status + "");
        params.put("cnt", cnt + "");

        Logger.log("xx", "reportForLink -- " + params.toString());
        HttpRequest request = HttpRequest.get(LINK_REPORT_URL, params);
        request.enqueue(callback);
    }

}
