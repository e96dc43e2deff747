/*
 * Opens live-room screens and prepares stream URLs ahead of time. preLoadRoom uses cached room
 * info or builds a bare record, starts the show service and opens the show activity.
 * preParseRoomId hands cached info straight to its callback or requests the info from the API. For
 * a live room, the request path then picks a play URL based on network state and resolves it
 * through a Volley request, whose listener passes the updated info to the callback. A static flag
 * mirrors the network-notify setting; it is read once at class load and again on each
 * refreshMobileNetwork call.
 */
package com.sohu.qianfan.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.live.controller.UrlParseManager;
import app.preload.PreloadClient;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.live.fluxbase.ui.activity.BaseShowActivity;
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity;
import com.sohu.qianfan.net.SessionManager;
import com.sohu.qianfan.service.ShowService;
import com.sohu.qianfan.base.util.NetStatusUtil;

public class LivePreloader {

    /**
     * Cached result of SettingUtils.isNetStatusNotify; it changes only when refreshMobileNetwork
     * runs.
     */
    private static boolean mobileNetwork;

    static {
        refreshMobileNetwork();
    }

    public static void preLoad(String live, String name, Context context) {
        preLoadRoom(live, name, context, false);
    }

    public static void preLoadRoom(String live, String name, Context context,
                                   boolean directToPush) {
        PreLoadInfo preLoadInfo = UrlParseManager.getInstance()
                .getPreloadInfoOrRefresh(live);

        boolean hasPreloadInfo = preLoadInfo != null;

        // Without cached info only the room ID and name are set, so the screen opens with that
        // minimal data.
        if (!hasPreloadInfo) {
            preLoadInfo = new PreLoadInfo();
            preLoadInfo.setRoomId(live);
            preLoadInfo.setName(name);
        }

        ShowService.start(context);
        AppLogger.e("xx", "use direct parse url");
        startLiveActivity(preLoadInfo, context, directToPush);

    }

    public static String getPlayUrl(PreLoadInfo preLoadInfo,
                                    boolean lowQuality) {
        String url;

        // Low quality selects the audio URL in place of the regular one.
        if (lowQuality) {
            url = preLoadInfo.getAudioUrl();
        } else {
            url = preLoadInfo.getrUrl();
        }
        return url;
    }

    public static boolean shouldPreLoad(int push) {
        // Push values 2 and 3 never take the low-quality path. Any other value does so only on a
        // cellular connection with the notify setting on; e.g. push 0 on cellular with the setting
        // on returns true.
        if (push == 2 || push == 3){
            return false;
        }
        if (NetStatusUtil.getNetType(QianFanContext.getInstance()) == NetStatusUtil.NetType.CELLULAR && getMobileNetwork()){
            return true;
        }
        return false;
    }

    public static boolean getMobileNetwork() {
        return mobileNetwork;
    }

    public static boolean refreshMobileNetwork() {
        mobileNetwork = SettingUtils.isNetStatusNotify(QianFanContext
                .getInstance());
        return mobileNetwork;
    }

    public static void setupPlayUrl(PreLoadInfo preLoadInfo) {

        // The same answer becomes the audio flag, so on cellular with the setting on the audio URL
        // is stored as the first stream.
        boolean lowQuality = shouldPreLoad(preLoadInfo.getPush());

        String playUrl = getPlayUrl(preLoadInfo, lowQuality);

        preLoadInfo.setAudio(lowQuality);
        preLoadInfo.setFirstStreamUrl(playUrl);

    }

    private static void startLiveActivity(PreLoadInfo preLoadInfo,
                                          Context context, final boolean directToPush) {
        UrlParseManager.getInstance().slowLoopDelay();
        preLoadInfo.isDebug = AppLogger.isDebugEnabled();
        QianFanContext.getInstance().incrementOpenCount();

        int push = preLoadInfo.getPush();

        AppLogger.e("ttt", "onCreate---" + System.currentTimeMillis());
        BaseShowActivity.startLiveActivity(context, preLoadInfo, ShowActivity.class);
        // directToPush requires context to be an Activity, because it is cast and finished right
        // after the show screen starts.
        if (directToPush) {
            ((Activity) context).finish();
        }
    }

    public static void preParseRoomId(final String roomId, final PreLoadCallback callback) {

        // An empty room ID or a null callback returns without calling anything.
        if (TextUtils.isEmpty(roomId) || callback == null) return;

        // 检查缓存
        PreLoadInfo preLoadInfo = PreloadClient.getPreloadInfo(roomId);
        // A cache hit calls back synchronously on the caller's thread; a miss calls back later
        // from the network result.
        if (preLoadInfo == null) {
            // 发送预加载信息请求
            ApiRequests.getPreLoadInfo(roomId, new PreLoadNetCallback(
                    roomId, callback));
        } else {
            callback.onPreLoaded(preLoadInfo);
        }
    }

    public interface PreLoadCallback {
        void onPreLoaded(PreLoadInfo preLoadInfo);
    }

    /**
     * 请求解析直播流地址，结束后通过回调返回信息
     *
     * @param info 解析处理的信息
     */
    public static void parseStreamUrl(final PreLoadInfo info, final PreLoadCallback callback) {
        // Null input returns without calling the callback.
        if(info == null || callback == null) {
            return;
        }

        // 请求解析
        com.android.volley.toolbox.StringRequest streamUrlRequest =
                new com.android.volley.toolbox.StringRequest(
                        info.getFirstStreamUrl(),
                        new PreLoadResponseListener(info, callback),
                        new PreLoadErrorListener2());
        SessionManager
                .getInstance()
                .addRequest(streamUrlRequest);
    }
}
