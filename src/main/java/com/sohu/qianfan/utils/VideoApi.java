/*
 * Sends two GET requests through ApiRequest. requestVideoPlay asks the video service for play data
 * for one id, sending client name, version and device id. reportPlayCount reports one play of a
 * video by a user to the statistics endpoint, using fixed parameters. Both gather parameters in a
 * TreeMap, which keeps them sorted by key, and start the request at once with execute; the result
 * goes to the caller's callback.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.net.ApiRequest;

import java.util.TreeMap;
import app.runtime.DeviceInfo;

public class VideoApi {

    public static void requestVideoPlay(String videoId, ApiRequest.ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // String.valueOf turns a null id into the text "null".
        params.put("id", String.valueOf(videoId));
        params.put("_src", "app");
        params.put("_cn", "qianfan");
        params.put("_cp", "AndroidPhone");
        params.put("_cpv", DeviceInfo.getInstance().getVersionName());
        // _cpv and _cv both carry the app's version name.
        params.put("_cv", DeviceInfo.getInstance().getVersionName());
        TelephonyManager tm = (TelephonyManager)QianFanContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        params.put("_gid", tm.getDeviceId());
        ApiRequest.get(String.class, "http://api.videoportal.example/v2/video/play.do", params, callback)
                .execute();
    }

    public static void reportPlayCount(String videoId, String userId, ApiRequest.ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        /*
         msg    playCount
         uid    用户标识
         vid    视频id
         type    videoportal
         ltype    0
         mtype    6
         mos    2
         pro    32
         */
        params.put("msg", "playCount");
        // Only uid and vid vary between calls; the other values are constants.
        params.put("uid", userId);
        params.put("vid", videoId);
        params.put("type", "videoportal");
        params.put("ltype", "0");
        params.put("mtype", "6");
        params.put("mos", "2");
        params.put("pro", "32");
        ApiRequest.get(String.class, "http://stats.videoportal.example/mqfvv.gif", params, callback).execute();
    }
}
