/*
 * Sends fire-and-forget playback and push statistics for a live room described by a
 * LiveDataManager. Each method returns early on a null model and copies the room, anchor and user
 * ids into a sorted TreeMap. The two stat reports also add device data from DeviceInfo. The play
 * log and ping go through ApiRequest. The player and push stats are appended as a query string by
 * UrlUtil.joinParams and queued on SessionManager as Volley StringRequests whose listeners do
 * nothing, so replies and errors are dropped.
 */
package app.live;

import android.text.TextUtils;

import app.live.controller.LiveDataManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.net.SessionManager;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.UrlUtil;

import java.util.TreeMap;

public class LiveStatReporter {

    /**
     * Sent as a GET with auto 0 and mode v, and the uuid gets the SohuMediaPlayer_ prefix. These
     * set it apart from the anchor-side type 101 upload in LiveNetApi, which uses auto 1 and mode
     * a.
     */
    public static void reportPlayLog(String log, LiveDataManager model, String uuid) {
        if (model == null) {
            return;
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomid", model.getRoomId());
        map.put("anchorUid", model.getAnchorUid());
        map.put("uuid", "SohuMediaPlayer_" + uuid);
        map.put("type", "101");
        map.put("auto", "0");
        map.put("mode", "v");
        map.put("content", log);

        ApiRequest.get(String.class, LiveNetApi.URL_LOG_SAVE, map, new PlayLogCallback()).execute();
    }

    public static void reportPing(LiveDataManager model) {
        // Skipped for anonymous viewers: a ping needs a non-empty user id.
        if (model == null || TextUtils.isEmpty(model.getUserId())) {
            return;
        }

        TreeMap<String, String> map = new TreeMap<>();

        map.put("roomId", model.getRoomId());
        map.put("anchorUid", model.getAnchorUid());
        map.put("vtype", "3");
        map.put("uid", model.getUserId());
        map.put("c", "10");
        ApiRequest.getString("http://his.video-history.example/his/56_ping.do", map, new DefaultRequest()).execute();
    }


    /**
     * 播放器统计日志
     *
     * @param model
     * @param msg
     * @param tc
     * @param url   上报为 ver
     */
    public static void reportPlayerStat(LiveDataManager model, String msg, String tc, String url) {
        // passport is added only for a logged-in user.
        if (model == null) {
            return;
        }
        TreeMap<String, String> map = new TreeMap<>();
        String v;
        if (!TextUtils.isEmpty(model.getUserId())) {
            map.put("passport", model.getUserId());
            // playmode is a only when the logged-in user is the room's anchor. Viewers and
            // anonymous users get v.
            v = TextUtils.equals(model.getUserId(),model.getAnchorUid())? "a": "v";
        }else {
            v = "v";
        }
        // The play URL is percent-encoded before being joined into the query string, and it is
        // left out when empty.
        if (!TextUtils.isEmpty(model.playUrl)) {
            map.put("url", UrlUtil.percentEncode(model.playUrl));
        }
        map.put("roomid", model.getRoomId());
        map.put("msg", msg);
        map.put("heart", "30");
        map.put("tc", tc);
        map.put("playmode", v);
        map.put("plat", "android");
        map.put("os", DeviceInfo.getInstance().getOsInfo());
        map.put("lf", DeviceInfo.getInstance().getFrom());
        map.put("fuid", DeviceInfo.getInstance().getUniqId());
        // The url argument is reported under the ver key, while the model's play URL travels under
        // url.
        map.put("ver", url);

        String stringUrl = "http://ctr.portal-stats.example/qfs.gif?" + UrlUtil.joinParams(map);
        StringRequest request = new StringRequest(stringUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        SessionManager.getInstance().addRequest(request);
    }
    /**
     * 推流日志
     *
     * @param model
     * @param uidAudio 是否为音频推流
     * @param ver      上报为 coderate
     * @param cdnip    上报为 resolution
     * @param buffer   缓冲区帧数
     */
    public static void reportPushStat(boolean uidAudio, LiveDataManager model, String ver, String cdnip, int buffer) {
        // Returns early for a null model, or for a video push whose playUrl is null. An audio push
        // is reported even without a play URL.
        if (model == null) {
            return;
        }
        if (!uidAudio && model.playUrl == null) {
            return;
        }
        TreeMap<String, String> map = new TreeMap<>();
        map.put("rid", model.getRoomId());
        if (!TextUtils.isEmpty(model.getUserId())) {
            map.put("uid", model.getUserId());
        } else {
            // An empty user id is reported as -1 rather than omitted.
            map.put("uid", "-1");
        }

        map.put("coderate", ver);
        map.put("resolution", cdnip);
        map.put("buffer", buffer + "");
        map.put("mode", uidAudio ? "a" : "v");
        if (uidAudio) {
            map.put("pushType", "3");//音频3
        }
        map.put("code", "9");
        String attrip = "";
        if (!TextUtils.isEmpty(model.playUrl)) {
            // Finds the cip parameter by splitting on ? and &, then on =. For example, s?k=v&cip=x
            // splits into s, k=v and cip=x, giving x. A bare cip= gives an empty value, so cdnip
            // is not added.
            String atrs[] = model.playUrl.split("[?&]");
            for (String atr : atrs) {
                String attrVal[] = atr.split("=");
                if (TextUtils.equals(attrVal[0], "cip")) {
                    attrip = attrVal.length > 1 ? attrVal[1] : "";
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(attrip)) {
            map.put("cdnip", attrip);
        }
        map.put("network", DeviceInfo.getInstance().getNetType());
        map.put("plat", "android");
        map.put("ver", DeviceInfo.getInstance().getVersionName());//app版本
        // Concatenating with an empty string turns a null OS info into the text null.
        map.put("os", DeviceInfo.getInstance().getOsInfo() + "");
        String model1 = DeviceInfo.getInstance().getModel();
        // The model is left out when DeviceInfo returns the literal model. Otherwise, spaces are
        // replaced by %20 before joining.
        if (!"model".equals(model1)) {
            model1 = model1.contains(" ") ? model1.replace(" ", "%20") : model1;
            map.put("model", model1);
        }
        String uniqId = DeviceInfo.getInstance().getUniqId();
        // uniqId and mac follow the same pattern: each is added unless DeviceInfo returns the
        // literal imei or mac.
        if (!"imei".equals(uniqId)) {
            map.put("uniqId", uniqId);
        }
        String mac = DeviceInfo.getInstance().getMacDashed();
        if (!"mac".equals(mac)) {
            map.put("mac", mac);
        }
        String s1 = "http://stat.live-stats.example/qf.gif?" + UrlUtil.joinParams(map);
        StringRequest request = new StringRequest(s1, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        SessionManager.getInstance().addRequest(request);
    }



}
