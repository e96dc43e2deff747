/*
 * Builds query parameters from the current room session (the RoomInfoManager singleton returned by
 * getSession) and from device info, then sends them as queued GET requests to several report
 * endpoints. reportPlayInfo and reportBasicInfo also pass their map to sendCollectorData. That
 * method turns the map into JSON, adds session timing fields and up to three step objects, and
 * POSTs it without retry. TreeMap keeps every map sorted by key, so joined queries come out in key
 * order. The static firstReportPending flag makes reportFirstPlay send at most once until other
 * code sets it back to true.
 */
package app.chat.span;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.preference.PhonePerformanceInfo;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.preference.QFPreference;

import app.live2.RoomInfoManager;
import app.runtime.DeviceInfo;
import app.util.AppPrefs;
import app.util.ProcessStats;
import app.util.UrlSigner;
import app.util.UserPrefs;
import app.net.HttpRequest;

import java.math.BigDecimal;
import java.util.TreeMap;

/**
 * Reports streaming and playback statistics to the collector endpoints.
 */
public class StatsReporter {

    /**
     * Starts true and is cleared by the first reportFirstPlay call; nothing in this class sets it
     * back to true.
     */
    public static boolean firstReportPending = true;

    /**
     * Sends nothing unless the session has a non-empty uid, so a visitor without one produces no
     * ping.
     */
    public static void reportPing() {
        if (!TextUtils.isEmpty(getSession().getUid2())) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("roomId", getSession().getRoomId2());
            params.put("anchorUid", getSession().getAnchorUid());
            params.put("vtype", "3");
            params.put("uid", getSession().getUid2());
            params.put("c", "10");
            HttpRequest.get("https://his.stats.example/his/ping.do", params).enqueue();
        }
    }

    /**
     * playmode stays "v" unless the session uid equals the anchor uid; for example, uid "123" with
     * anchorUid "123" gives "a". passport is only added when a uid exists.
     */
    public static void reportStreamStatus(String msg, String tc, String ver) {
        TreeMap<String, String> params = new TreeMap<>();
        String playmode = "v";
        if (!TextUtils.isEmpty(getSession().getUid2())) {
            params.put("passport", getSession().getUid2());
            if (TextUtils.equals(getSession().getUid2(), getSession().getAnchorUid())) {
                playmode = "a";
            }
        }
        if (getSession().getPreLoadInfo() != null
                && !TextUtils.isEmpty(getSession().getPreLoadInfo().getFirstStreamUrl())) {
            // The stream URL goes through UrlSigner.encodeValue before being joined into the query
            // string; other values are added as they are.
            params.put("url", UrlSigner.encodeValue(getSession().getPreLoadInfo().getFirstStreamUrl()));
        }
        params.put("roomid", getSession().getRoomId2());
        params.put("msg", msg);
        params.put("heart", "30");
        params.put("tc", tc);
        params.put("playmode", playmode);
        params.put("plat", "android");
        params.put("os", DeviceInfo.getInstance().getOsVersion());
        params.put("lf", DeviceInfo.getInstance().getLf());
        params.put("fuid", DeviceInfo.getInstance().getUniqueId());
        params.put("ver", ver);

        // formatReportDomain fills the %s host, and joinParams appends the sorted map as the query
        // after the trailing "?".
        HttpRequest.get(AppPrefs.formatReportDomain("https://%s/qfs.gif?") + UrlSigner.joinParams(params)).enqueue();
    }

    public static void reportPlayerLog(String content, String uuid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomid", getSession().getRoomId2());
        params.put("anchorUid", getSession().getAnchorUid());
        params.put("uuid", "SohuMediaPlayer_" + uuid);
        params.put("type", "101");
        params.put("auto", "0");
        params.put("mode", "v");
        params.put("content", content);
        HttpRequest.get("https://log.report.example/save.do", params).enqueue();
    }

    /**
     * Every session read in this class goes through this singleton, so values reflect whatever
     * room is current when each call runs.
     */
    public static RoomInfoManager getSession() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Passes -1 for frame rate and flow and null for suffix, so the positive and non-empty checks
     * in reportPlayInfo leave those fields out.
     */
    public static void reportPlayInfoDefault(boolean isAudio, String bitrate, String resolution, int delayMs, boolean success, String cdnIp) {
        reportPlayInfo(isAudio, bitrate, resolution, delayMs, success, -1F, -1, null, cdnIp);
    }

    public static void reportPlayInfo(boolean isAudio, String bitrate, String resolution, int delayMs, boolean success, float frameRate, int bitrateKbps, String suffix, String cdnIp) {
        // Returns without reporting only when the session is neither initialized nor holding
        // preload info; either one is enough to continue.
        if (!getSession().isInitializedFlag() && getSession().getPreLoadInfo() == null) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("rid", getSession().getRoomId2());
        params.put("anchorId", getSession().getAnchorUid());
        if (!TextUtils.isEmpty(getSession().getUid2())) {
            params.put("uid", getSession().getUid2());
        } else {
            params.put("uid", "-1");
        }
        params.put("coderate", bitrate);
        params.put("resolution", resolution);
        params.put("buffer", delayMs + "");
        params.put("mode", isAudio ? "a" : "v");
        if (isAudio) {
            params.put("pushType", "3");
        }
        // "2" marks a successful play and "9" any failure.
        params.put("code", success ? "2" : "9");
        // For audio the play URL is dropped, so playUrl is null and no cdnip can be extracted
        // below.
        if (isAudio) {
            cdnIp = null;
        }
        params.put("playUrl", cdnIp);

        // the CDN address is carried in the "cip" query parameter of the play URL
        String ip = "";
        if (!TextUtils.isEmpty(cdnIp)) {
            String[] parts = cdnIp.split("[?&]");
            for (String p : parts) {
                String[] kv = p.split("=");
                if (TextUtils.equals(kv[0], "cip")) {
                    ip = kv.length > 1 ? kv[1] : "";
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(ip)) {
            params.put("cdnip", ip);
        }

        params.put("network", DeviceInfo.getInstance().getNetworkType());
        params.put("cid", getSession().getStreamName());
        params.put("plat", "android");
        params.put("ver", DeviceInfo.getInstance().getAppVersion());
        params.put("os", DeviceInfo.getInstance().getOsVersion() + "");

        // The model is left out when null or the literal "model"; spaces become %20, so "Pixel 7"
        // is sent as "Pixel%207".
        String model = DeviceInfo.getInstance().getModel();
        if (model == null) {
            // skip
        } else if (TextUtils.equals("model", model)) {
            // skip
        } else {
            if (model.contains(" ")) {
                model = model.replace(" ", "%20");
            }
            params.put("model", model);
        }

        params.put("uniqId", DeviceInfo.getInstance().getUniqueId());

        try {
            // cdn_ip is the host part of the play URL, separate from cdnip taken from the cip
            // parameter. Any parse exception is printed and the field is skipped.
            Uri uri = Uri.parse(cdnIp);
            params.put("cdn_ip", uri.getHost());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (frameRate > 0) {
            BigDecimal bigDecimal = new BigDecimal(frameRate);
            // Rounding mode 4 is ROUND_HALF_UP to two decimals; for example, 24.567 becomes 24.57.
            float fFrameRate = bigDecimal.setScale(2, 4).floatValue();
            params.put("frameRate", fFrameRate + "");
        }

        if (bitrateKbps > 0) {
            params.put("flow", bitrateKbps + "");
        }

        // CPU, temperature and memory are each added only when the probe returns a positive or
        // non-empty value.
        float cpu = ProcessStats.getCpuUsage();
        if (cpu > 0) {
            params.put("cpuPluginRatio", cpu + "");
        }
        String temp = QFPreference.get(PhonePerformanceInfo.class).getTemperature();
        if (!TextUtils.isEmpty(temp)) {
            params.put("temperature", temp);
        }
        String memory = ProcessStats.getMemoryUsage(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(memory)) {
            params.put("memory", memory);
        }
        if (!TextUtils.isEmpty(suffix)) {
            params.put("verKit", suffix);
        }

        // The GET is queued first. Then, only if preload info exists, the same map plus the
        // session's three step strings is also sent to the collector.
        HttpRequest.get(AppPrefs.formatReportDomain("https://%s/qf.gif?") + UrlSigner.joinParams(params)).enqueue();
        PreLoadInfo info = getSession().getPreLoadInfo();
        if (info != null) {
            sendCollectorData(params, info.getStep1(), info.getStep2(), info.getStep3());
        }
    }

    /**
     * playTime is now minus the session's last sync time; for example, 10500 − 10000 gives
     * "playTime=500". Every field is packed into one comma-separated content value.
     */
    public static void reportFirstPlay(String p) {
        if (!firstReportPending) {
            return;
        }
        // The flag is cleared before the request is built, so later calls return early even if
        // this send fails.
        firstReportPending = false;
        long timePlayCost = System.currentTimeMillis() - getSession().getLastSyncTime();
        TreeMap<String, String> params = new TreeMap<>();
        StringBuffer sb = new StringBuffer();
        sb.append("playTime").append("=").append(timePlayCost).append(",");
        sb.append("pushType").append("=").append(getSession().getPush2()).append(",");
        if (p == null) {
            p = "http/1.1";
        }
        sb.append("net_protocol").append("=").append(p);
        params.put("content", sb.toString());
        params.put("auto", "1");
        params.put("type", "121");
        HttpRequest.get("https://log.report.example/save.do", params).enqueue();
    }

    /**
     * Uses the caller's rid and the stored user id rather than session values, and sends only to
     * the collector, with no GET report.
     */
    public static void reportBasicInfo(String rid, String step1, String step2, String step3) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("rid", rid);
        params.put("uid", UserPrefs.getUserId());
        params.put("network", DeviceInfo.getInstance().getNetworkType());
        params.put("plat", "android");
        params.put("ver", DeviceInfo.getInstance().getAppVersion());
        params.put("os", DeviceInfo.getInstance().getOsVersion() + "");

        String model = DeviceInfo.getInstance().getModel();
        if (model == null) {
            // skip
        } else if (TextUtils.equals("model", model)) {
            // skip
        } else {
            if (model.contains(" ")) {
                model = model.replace(" ", "%20");
            }
            params.put("model", model);
        }

        params.put("uniqId", DeviceInfo.getInstance().getUniqueId());

        float cpu = ProcessStats.getCpuUsage();
        if (cpu > 0) {
            params.put("cpuPluginRatio", cpu + "");
        }
        String temp = QFPreference.get(PhonePerformanceInfo.class).getTemperature();
        if (!TextUtils.isEmpty(temp)) {
            params.put("temperature", temp);
        }
        String memory = ProcessStats.getMemoryUsage(BaseApplication.getAppContext());
        if (!TextUtils.isEmpty(memory)) {
            params.put("memory", memory);
        }
        sendCollectorData(params, step1, step2, step3);
    }

    public static void sendCollectorData(TreeMap<String, String> params, String step1, String step2, String step3) {
        // The Gson round-trip turns the string map into a JsonObject so numeric properties can be
        // added next to it. Gson drops null-valued entries by default, so a null playUrl does not
        // appear.
        String paramsStr = new Gson().toJson(params);
        JsonObject jsonObject = new JsonParser().parse(paramsStr).getAsJsonObject();
        jsonObject.addProperty("sdk", 1);
        jsonObject.addProperty("firstDuration", getSession().getFirstTimestamp());
        jsonObject.addProperty("createTime", System.currentTimeMillis());
        jsonObject.addProperty("vvid", getSession().getSessionId());
        JsonArray jsonArray = new JsonArray();

        PreLoadInfo info = getSession().getPreLoadInfo();
        // Each non-empty step must be a JSON object; otherwise parse or getAsJsonObject throws and
        // nothing is posted. Empty steps are skipped.
        if (!TextUtils.isEmpty(step1)) {
            jsonArray.add(new JsonParser().parse(step1).getAsJsonObject());
            if (info != null) {
                // Clears the matching step on the session's preload info, even when the step
                // string came from a caller such as reportBasicInfo.
                info.setStep1("");
            }
        }
        if (!TextUtils.isEmpty(step2)) {
            jsonArray.add(new JsonParser().parse(step2).getAsJsonObject());
            if (info != null) {
                info.setStep2("");
            }
        }
        if (!TextUtils.isEmpty(step3)) {
            jsonArray.add(new JsonParser().parse(step3).getAsJsonObject());
            if (info != null) {
                info.setStep3("");
            }
        }
        jsonObject.add("http", jsonArray);

        // Sent once, with no retry and with request logging turned off.
        HttpRequest.postJson("https://collector.stats.example/collector", jsonObject).setRetry(false).setLogEnabled(false).enqueue();
    }
}
