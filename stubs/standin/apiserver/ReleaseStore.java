package standin.apiserver;

import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * The live API stand-in's app releases (see {@link LiveApiServer}): the update check
 * (config/v2/config.android) answers the newest release published to the server (none: version 0, the
 * app's own), and the release's package is served at its address, /download/qianfan-NAME.apk, from the
 * byte a Range header asks for (206; 416 past its end).
 */
final class ReleaseStore {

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
