/*
 * Reports video playback stutter statistics by sending GET requests built from one shared, sorted
 * parameter map. The map is created once with device and app fields. recordPlayStart then adds
 * per-playback fields, including a fresh play id. reportCatonStats removes the previous event's
 * fields, merges the caller's fields, and queues a copy. Because the map is static, per-playback
 * values stay in place for every report until the next recordPlayStart.
 */
package app.util2;

import android.os.Build;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.util.NetStatusUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import app.net.HttpRequest;
import app.runtime.DeviceInfo;

/**
 * 视频卡顿率上报。
 */
public class CatonStats {
    public static final String FORMAT_M3U8 = "m3u8";
    public static final String FORMAT_MP4 = "mp4";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    /**
     * Holds the same value as CODE_2.
     */
    public static final String CODE_2_ALT = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String CODE_8 = "8";
    public static final String CODE_10 = "10";


    public static final String CATON_REPORT_URL = "https://stats.example/caton/video";
    /**
     * A TreeMap iterates its keys in sorted order, so the parameters always come out in the same
     * order.
     */
    public static TreeMap<String, String> commonParams;

    /**
     * 记录一次视频播放的实例
     */
    public static void recordPlayStart(String vid, String vtype, String playmode){
        initCommonParams();
        // Each call replaces playid, so every later report carries this id until the next playback
        // is recorded.
        commonParams.put("playid", UUID.randomUUID().toString()); //播放Id，即一次播放会话的唯一标识
        commonParams.put("net", NetStatusUtil.getNetworkType(QianFanContext.getInstance()));
        commonParams.put("vid", vid);
        commonParams.put("vtype", vtype);
        commonParams.put("playmode", playmode);
    }

    /**
     * 初始化公共上报参数，只执行一次
     */
    public static void initCommonParams(){
        // The null check makes setup happen once, so startid keeps one value for the life of the
        // process, unlike playid.
        if (commonParams == null) {
            commonParams = new TreeMap<>();
            commonParams.put("uid", DeviceInfo.getInstance().getUid());
            commonParams.put("poid", "37");
            commonParams.put("plat", "6");
            commonParams.put("sver", DeviceInfo.getInstance().getAppVersion());
            commonParams.put("os", "2");
            commonParams.put("sysver", Build.VERSION.RELEASE);
            commonParams.put("pn", Build.MODEL);

            commonParams.put("isp2p", "0");
            commonParams.put("ltype", "0");
            commonParams.put("version", "1");
            commonParams.put("codetype", "1");
            commonParams.put("startid", UUID.randomUUID().toString());

        }
    }

    public static void reportCatonStats(Map<String, String> params) {
        initCommonParams();
        // Removing these keys stops a field sent with an earlier report from carrying into this
        // one when the caller omits it; keys not listed here and not in params keep their old
        // values.
        commonParams.remove("code");
        commonParams.remove("error");
        commonParams.remove("duration");
        commonParams.remove("ct");
        commonParams.remove("duFile");
        commonParams.remove("httpcode");
        commonParams.putAll(params);
        // A copy is queued, so later changes to the shared map do not alter this request.
        HttpRequest.get(CATON_REPORT_URL, new TreeMap<>(commonParams))
                .setRetry(false)
                .enqueue();
    }

}
