/*
 * Adds identity headers and signed query parameters to passport requests, acting as an interceptor
 * on the app's HTTP builder. The first request with no gid in memory or in storage runs a nested
 * POST to fetch one, using a fresh instance of this class as its own interceptor. That nested
 * request carries a flag in its extras, which onBuilderCreated copies into gidRequested so that
 * its getHeaders skips the fetch. The gid is held in a static field, so every instance shares it
 * once it has been loaded or fetched.
 */
package app.thirdparty;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sohu.passport.sdk.PassportSDKUtil;
import com.sohu.qianfan.qfhttp.base.HttpConfig;
import com.sohu.qianfan.qfhttp.base.QFHttp;

import app.util.UrlSigner;
import app.runtime.DeviceInfo;
import app.runtime.ResultDeserializer;
import util.Md5Util;
import app.agent.AppKeyInfo;
import app.net.HttpRequest;
import app.net.Response;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class LoginHttpModule extends QFHttp {

    /**
     * Extras key set only on the nested gid request and read back in onBuilderCreated.
     */
    public static final String gidRequestKey = "LOGIN_GID_REQUEST";
    public static String signKey = "YOUR_SIGN_KEY";
    public static String appVersion = "5.9.42";
    /**
     * Static, so it is shared by all instances and is filled at most once per process unless it
     * stays empty.
     */
    public static String gid;
    /**
     * Per instance; it is true only for the request that is itself fetching the gid.
     */
    public boolean gidRequested;

    /**
     * Returns the cached gid, or else loads the stored token into the cache. It never starts a
     * network fetch, so it can still return an empty value.
     */
    public static String getGid() {
        if (TextUtils.isEmpty(gid)) {
            gid = UrlSigner.getStoredToken();
        }
        return gid;
    }

    @Override
    public boolean getHeaders(@NonNull Map<String, String> headers) throws Exception {
        // Both checks are needed: the nested gid request reaches here with gid still empty, and
        // without the flag it would start the fetch again.
        if (TextUtils.isEmpty(gid) && !gidRequested) {
            gid = UrlSigner.getStoredToken();

            if (TextUtils.isEmpty(gid)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(gidRequestKey, true);
                // The nested request reads the "gid" field of the response data inline, and that
                // value then fills the headers of the outer request.
                gid = HttpRequest.post(PassportSDKUtil.apiSet.getGidApi.url)
                        .setInterceptor(create())
                        .setInterceptor(ResultDeserializer.create())
                        .setExtras(bundle)
                        .send(JsonObject.class)
                        .getData()
                        .get("gid")
                        .getAsString();
                // An empty gid aborts header building and nothing is saved, so the next request
                // tries the fetch again.
                if (TextUtils.isEmpty(gid)) {
                    throw new IllegalArgumentException("gid is null");
                }
                // save gid
                UrlSigner.saveToken(gid);
            }
        }

        final DeviceInfo deviceInfo = DeviceInfo.getInstance();

        headers.put("PP-OS", deviceInfo.getOs());
        headers.put("PP-GID", gid);
        headers.put("PP-DV", deviceInfo.getDeviceVersion());
        headers.put("PP-VS", appVersion);

        String userAgent = System.getProperty("http.agent");
        // Falls back to the app's default user agent when the http.agent system property is empty.
        headers.put("PP-UA", TextUtils.isEmpty(userAgent) ? AppKeyInfo.getDefaultUserAgent()
                : userAgent);
        String hardWareInfo = deviceInfo.getManufacturer() + "," + deviceInfo.getModel();
        headers.put("PP-HW", hardWareInfo);
        headers.put("PP-APPID", "YOUR_APP_ID");

        return false;
    }

    @Override
    public boolean getParams(@NonNull TreeMap<String, String> params) throws Exception {

        params.put("appid", "YOUR_APP_ID");
        params.put("vs", appVersion);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        // Because params is a TreeMap, its keys come out sorted, e.g. appid, nonce, timestamp, vs,
        // plus anything the caller added. The timestamp and random nonce change every signature,
        // and sig is added last, so it is not part of the string it signs.
        params.put("sig", Md5Util.md5String(UrlSigner.joinParams(params) + signKey));

        return false;
    }

    @Override
    public <E extends HttpConfig> void onBuilderCreated(@NonNull app.http.HttpRequest<E> request) throws Exception {
        super.onBuilderCreated(request);
        // Ordinary requests have no such extra and get false.
        gidRequested = request.extras.getBoolean(gidRequestKey, false);
    }

    public static LoginHttpModule create() {
        return new LoginHttpModule();
    }

    /**
     * Returns true for every response without reading result, gson or typeOfT.
     */
    @Override
    public <T> boolean customDeserialize(@NonNull Response<T> response, @NonNull JsonObject result, @NonNull Gson gson, @NonNull Type typeOfT) throws Exception {
        return true;
    }
}
