package standin.apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

/**
 * The live API stand-in's app releases (see {@link LiveApiServer}): the update check
 * (config/v2/config.android) answers the newest release published to the server (none: version 0, the
 * app's own), and the release's package is served at its address, /download/qianfan-NAME.apk, from the
 * byte a Range header asks for (206; 416 past its end). Both config answers, this one and the start's common config
 * ({@link ProfileStore#CONFIG}, answered here too), name the server's switches of the features the stand-in serves
 * ({@link #SWITCHES}), in the groups the app keeps them in.
 */
final class ReleaseStore {

    /**
     * The switches on: the prize money, its 帆币 exchange and the red packet's cash button; the recharge page's
     * return-coin tickets; the game tab's draw-and-guess and AI剧情; the room's daily tasks; a space's 视频 tab. Off: the anchor
     * application's try-play video, which is not served.
     */
    static final JsonObject SWITCHES = JsonParser.parseString("{"
            + "discoverSwitch:{cashDiscover:1},"
            + "rechargeSwitch:{coinVoucher:1},"
            + "roomSwitch:{dailyTask:1},"
            + "otherSwitch:{soulBrush:1,AiStory:1,fanbiExchange:1,redbagCashButton:1,myVideo:1,"
            + "tryPlay:0}}").getAsJsonObject();

    private int versionCode;
    private String versionName = "";
    private String description = "";
    private byte[] apk;

    synchronized void publish(int versionCode, String versionName, String description, byte[] apk) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.description = description;
        this.apk = apk.clone();
    }

    synchronized String answer(String path) {
        if (path.equals("/config/v1/common/config.android.do")) {
            JsonObject common = ProfileStore.CONFIG.deepCopy();
            for (String group : SWITCHES.keySet()) {
                common.getAsJsonObject("switchConfig").add(group, SWITCHES.get(group));
            }
            return LiveStore.ok(common);
        }
        if (!path.equals("/config/v2/config.android")) {
            return null;
        }
        JsonObject app = new JsonObject();
        app.addProperty("versionCode", versionCode);
        app.addProperty("versionName", versionName);
        app.addProperty("fileSize", apk == null ? "0" : String.format("%.1fM", apk.length / 1048576.0));
        app.addProperty("description", description);
        app.addProperty("androidAddress", apk == null ? "" : "http://download.example" + address());
        app.addProperty("updateLevel", 0);
        JsonObject config = new JsonObject();
        config.add("appVersion", app);
        config.add("switchConfig", SWITCHES);
        return LiveStore.ok(config);
    }

    /** The package's bytes from the first one asked for, for a request of its address; else null. */
    synchronized byte[] from(String path, long first) {
        if (apk == null || !path.equals(address())) {
            return null;
        }
        return Arrays.copyOfRange(apk, (int) Math.min(first, apk.length), apk.length);
    }

    synchronized int size() {
        return apk == null ? 0 : apk.length;
    }

    private String address() {
        return "/download/qianfan-" + versionName + ".apk";
    }
}
