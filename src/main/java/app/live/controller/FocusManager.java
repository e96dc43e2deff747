/*
 * Follows or unfollows the current anchor for the logged-in user. toggleFocus reads the cached
 * follow state from LiveDataManager and sends the opposite request through ApiRequests. The
 * success callback then writes the new state back as "1" or "0". A successful follow can also
 * broadcast FOCUS_ANCHOR_SUCCESS while app notifications are off.
 */
package app.live.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.push.PushUtils;
import com.sohu.qianfan.utils.ApiRequests;

import java.util.ArrayList;
import java.util.TreeMap;

public class FocusManager {

    /**
     * Captured once when the singleton is built, so it refers to whichever LiveDataManager
     * instance existed at that moment.
     */
    LiveDataManager userInfo = LiveDataManager.getInstance();

    private static FocusManager instance;

    public static FocusManager getInstance() {
        if (instance == null) {
            synchronized (ArrayList.class) {
                if (instance == null) {
                    instance = new FocusManager();
                }
            }
        }
        return instance;
    }

    private void unfocusAnchor(final Context context) {
        LiveShowStatistics.getInstance().statFollow();
        final String uid = userInfo.getLoggedInUserId(context);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", uid);
        params.put("anchorId", userInfo.getAnchorUid());

        // Only onSuccess is overridden, so a failed request leaves the cached state unchanged and
        // the next toggle sends the same kind of request again.
        ApiRequests.unfollowAnchor(params, new ApiRequest.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                userInfo.setFocusAnchor("0");
            }
        });
    }

    private void focusAnchor(final Context context) {
        final String uid = userInfo.getLoggedInUserId(context);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", uid);
        params.put("anchorId", userInfo.getAnchorUid());

        ApiRequests.focusAnchor(params, new ApiRequest.ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                userInfo.setFocusAnchor("1");
                sendFocusBroadcast(context, true, userInfo.getAnchorUid());
            }
        });
    }

    /**
     * Does nothing without a logged-in user id; the cached follow state flips only after the
     * server answers.
     */
    public void toggleFocus(Context context) {
        if (userInfo == null) return;
        String uid = userInfo.getLoggedInUserId(context);
        if (!TextUtils.isEmpty(uid) && userInfo != null) {
            if (userInfo.isFocusAnchor()) {
                unfocusAnchor(context);
            } else {
                focusAnchor(context);
            }
        }
    }

    /**
     * Broadcasts only for a follow, and only while notifications are disabled; the unfollow path
     * never calls this method.
     */
    public static void sendFocusBroadcast(Context context, boolean focus, String uid) {
        //关注成功且通知未开启时发送广播
        if (focus && !PushUtils.areNotificationsEnabled()) {
            Intent broadcast = new Intent("com.sohu.qianfan.FOCUS_ANCHOR_SUCCESS");
            broadcast.putExtra("focus", focus);
            broadcast.putExtra("anchorId", uid);
            context.sendBroadcast(broadcast);
        }
    }
}
