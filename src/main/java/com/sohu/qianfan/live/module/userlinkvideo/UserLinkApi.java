package com.sohu.qianfan.live.module.userlinkvideo;

import android.text.TextUtils;

import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkListMeta;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;

import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;

/**
 * Requests of the fan link (a viewer joins the anchor's stream). Every call is a GET; a call whose
 * ids are missing returns at once and its callback is never invoked.
 */
public class UserLinkApi {

    public static final String USER_LINK_URL = "https://link-api.example/userlink";
    // 观众申请连麦（预推流）
    public static final String USER_LINK_APPLY_URL = USER_LINK_URL + "/apply.android";
    // 观众取消申请
    public static final String USER_LINK_CANCEL_URL = USER_LINK_URL + "/cancel.android";
    // 结束连麦
    public static final String USER_LINK_END_URL = USER_LINK_URL + "/end.android";
    // 申请连麦的观众列表
    public static final String USER_LINK_LIST_URL = USER_LINK_URL + "/list.android";
    // 主播打开/关闭观众连麦
    public static final String USER_LINK_OPEN_URL = USER_LINK_URL + "/setOpen.android";
    // 主播接通(1)/拒绝(0)观众的连麦
    public static final String USER_LINK_CONNECT_URL = USER_LINK_URL + "/connect.android";
    // 观众的预推流地址
    public static final String USER_LINK_STREAM_URL = USER_LINK_URL + "/streamInfo.android";

    /**
     * The viewer applies to link with the anchor; the answer holds the stream the viewer pushes to.
     */
    public static void applyUserLink(String anchorUid, ResponseCallback<UserPrePublishData> callback) {
        if (TextUtils.isEmpty(anchorUid)) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorUid", anchorUid);
        HttpRequest.get(USER_LINK_APPLY_URL, params).enqueue(callback);
    }

    public static void cancelUserLink(String uid, String anchorUid, ResponseCallback<String> callback) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(anchorUid)) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("anchorUid", anchorUid);
        HttpRequest.get(USER_LINK_CANCEL_URL, params).enqueue(callback);
    }

    public static void endUserLink(String uid, String anchorUid, ResponseCallback<String> callback) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(anchorUid)) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("anchorUid", anchorUid);
        HttpRequest.get(USER_LINK_END_URL, params).enqueue(callback);
    }

    public static void getUserLinkList(String anchorUid, ResponseCallback<UserLinkListMeta> callback) {
        if (TextUtils.isEmpty(anchorUid)) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorUid", anchorUid);
        HttpRequest.get(USER_LINK_LIST_URL, params).enqueue(callback);
    }

    /**
     * The anchor opens (true) or closes (false) fan links for the room.
     */
    public static void setUserLinkOpen(boolean open, ResponseCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("open", open ? "1" : "0");
        HttpRequest.get(USER_LINK_OPEN_URL, params).enqueue(callback);
    }

    /**
     * The stream a linking viewer pushes to; the answer is JSON holding flvUrl.
     */
    public static void getLinkStreamInfo(String userId, ResponseCallback<String> callback) {
        if (TextUtils.isEmpty(userId)) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        HttpRequest.get(USER_LINK_STREAM_URL, params).enqueue(callback);
    }

    /**
     * The anchor connects (type 1) or turns down (type 0) a viewer's link; the answer is JSON
     * holding tencentToken.
     */
    public static void connectUser(String userId, int type, ResponseCallback<String> callback) {
        if (TextUtils.isEmpty(userId)) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("type", String.valueOf(type));
        HttpRequest.get(USER_LINK_CONNECT_URL, params).enqueue(callback);
    }
}
