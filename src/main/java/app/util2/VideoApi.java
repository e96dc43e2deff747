/*
 * Requests video playback information from a host and base parameters taken from a VideoConfigBean
 * held in a static field. Both methods load that config on first use and reuse it afterwards. The
 * request adds fixed client fields, the app version and a device id to the base parameters, and
 * the response string goes to the caller's callback.
 */
package app.util2;

import com.sohu.qianfan.base.bean.VideoConfigBean;
import com.sohu.qianfan.utils.VideoConfigManager;

import java.util.TreeMap;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.DeviceInfo;
import app.util.UrlSigner;

/**
 * 视频信息api
 */
public class VideoApi {

    public static VideoConfigBean videoConfig;

    public static String getHost() {
        if (videoConfig == null) {
            videoConfig = VideoConfigManager.getInstance().parsePlayUrl();
        }
        return videoConfig.mHost;
    }

    /**
     * description ：请求视频播放链接
     */
    public static void requestVideoInfo(String vid, ResponseCallback<String> callback) {
        if (videoConfig == null) {
            videoConfig = VideoConfigManager.getInstance().parsePlayUrl();
        }
        // The base parameters are copied, so the keys added per request never change the cached
        // config's map.
        TreeMap<String, String> paramsMap = new TreeMap<>(videoConfig.mParams);
        // String.valueOf turns a null vid into the text "null".
        paramsMap.put("id", String.valueOf(vid));      //视频ID
        paramsMap.put("_src", "app");
        paramsMap.put("_cn", "qianfan");
        paramsMap.put("_cp", "AndroidPhone");
        paramsMap.put("_cpv", DeviceInfo.getInstance().getAppVersion());
        paramsMap.put("_cv", DeviceInfo.getInstance().getAppVersion());
        paramsMap.put("_gid", UrlSigner.buildDeviceId());
        paramsMap.put("ssl", "1");
        HttpRequest.get(videoConfig.mHost, paramsMap).setForceNetwork().enqueue(callback);

    }
}
