/*
 * Asks the update service which plugins to fetch, on top of BaseHttpClient. defaultClient returns
 * one lazily created instance, whose constructor picks okhttp when that library loads and
 * otherwise leaves the HttpURLConnection path in use. getAllPluginUpdateInfo gathers device and
 * host facts into the same query parameters on either path and sends a GET. It then parses the
 * JSON array reply into PluginUpdateInfo entries. Only the fallback path also sends the common
 * "rt" and "u" parameters.
 */
package com.sohu.android.plugin.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.helper.DeviceHelper;
import com.sohu.android.plugin.internal.SHPluginMananger;
import com.sohu.android.plugin.utils.DeviceUUIDUtils;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.NetWorkUtils;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginHttpClient extends BaseHttpClient {
    private static volatile PluginHttpClient instance;
    /**
     * Holds an OkHttpClient or null. getAllPluginUpdateInfo checks for null before casting.
     */
    private Object httpClient;

    public static PluginHttpClient defaultClient() {
        if (instance == null) {
            synchronized (PluginHttpClient.class) {
                if (instance == null) {
                    instance = new PluginHttpClient();
                }
            }
        }
        return instance;
    }


    /**
     * Probing for OkHttpClient decides the transport. If the class loads, httpClient comes from the
     * configured factory, or is a default built with two 60-second settings. If it is missing,
     * httpClient stays null and requests use BaseHttpClient. Only ClassNotFoundException is caught
     * here.
     */
    private PluginHttpClient() {
        try {
            Class.forName("okhttp3.OkHttpClient");
            STeamerConfiguration.Factory<OkHttpClient> factory = STeamerConfiguration.getInstance().getOkHttpClientFactory();
            if(factory == null){
                httpClient = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).build();
            }else{
                httpClient = factory.create();
            }
        } catch (ClassNotFoundException e) {
            httpClient = null;
        }
    }



    public static final String AESKey = "YOUR_AES_KEY";
    public static String productID;


    public void getAllPluginUpdateInfo(Context context, JSONArray plugins,
                                       HttpSuccessCallBack<PluginUpdateInfo[]> onSuccessListenner,
                                       HttpErrorCallBack onErrorListenner) {
        // Sends sdkVer as 0.
        getAllPluginUpdateInfo(context, plugins, 0, onSuccessListenner, onErrorListenner);
    }

    public void getAllPluginUpdateInfo(Context context, JSONArray plugins, int sdkVersion,
                                       HttpSuccessCallBack<PluginUpdateInfo[]> onSuccessListenner,
                                       HttpErrorCallBack onErrorListenner) {
        String url = "https://api.plugin-update.example/api/client/sdkupgrade.go";
        int netType = NetWorkUtils.getNetWorkType((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        String cpuArch = SHPluginMananger.sharedInstance(context).getCpuArch();
        String guid = null;
        // If hashing fails the stack trace is printed, and guid stays null but is still passed as
        // "gd".
        try {
            guid = MD5Utils.MD5(DeviceUUIDUtils.getGUDID(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both branches send the same named parameters, and hostVer is omitted when the package
        // lookup fails.
        if (httpClient != null) {
            //用okhttp的方式来做
            HttpUrl.Builder bob = HttpUrl.parse(url)
                    .newBuilder()
                    .addQueryParameter("sid", DeviceHelper.getInstance(context).getSid())
                    .addQueryParameter("gd", guid)
                    .addQueryParameter("sdkVer", String.valueOf(sdkVersion))
                    .addQueryParameter("pkg", context.getPackageName())
                    .addQueryParameter("net", String.valueOf(netType))
                    .addQueryParameter("cpuArch", cpuArch)
                    .addQueryParameter("plugins", plugins.toString());

            try {
                bob.addQueryParameter("hostVer", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The channel is added only when configured and non-empty.
            String channel = STeamerConfiguration.getInstance().getChannelID();
            if (!TextUtils.isEmpty(channel)) {
                bob.addQueryParameter("channel", channel);
            }

            url = bob.toString();

            // enqueue runs the call on okhttp's dispatcher, so this client's executor and Handler
            // are not used. The callback bridges the result.
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();


            ((OkHttpClient) httpClient).newCall(request).enqueue(new PluginHttpClient$1(this, onErrorListenner, onSuccessListenner));

        } else {
            // Starts from a copy of the common defaults, so adding entries does not change the
            // client's shared map.
            Map<String, String> params = commonNameValuePairs();
            params.put("sid", DeviceHelper.getInstance(context).getSid());
            params.put("gd", guid);
            params.put("sdkVer", String.valueOf(sdkVersion));
            params.put("pkg", context.getPackageName());
            params.put("net", String.valueOf(netType));
            params.put("cpuArch", cpuArch);
            try {
                params.put("hostVer", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String channel = STeamerConfiguration.getInstance().getChannelID();
            if (!TextUtils.isEmpty(channel)) {
                params.put("channel", channel);
            }

            params.put("plugins", plugins.toString());
            // Reads the body as UTF-8 and expects a top-level JSON array.
            HttpResponseMapper<PluginUpdateInfo[]> responseMapper = new HttpResponseMapper<PluginUpdateInfo[]>() {
                @Override
                public PluginUpdateInfo[] mapEntity(HttpURLConnection con) throws Exception {
                    String responseStr = getString(con);
                    JSONArray arr = new JSONArray(responseStr);

                    return PluginUpdateInfo.getPluginUpdateInfoArray(arr);
                }
            };

            // Runs on this client's executor and reports through its Handler when one is set.
            GET(url, params, responseMapper, onSuccessListenner, onErrorListenner);
        }
    }

    /**
     * One entry of the update reply. depends holds nested entries parsed with the same rules.
     */
    public static class PluginUpdateInfo {
        public String pluginName;
        public String url;
        public String versionName;
        public int versionCode;
        public int minSdkVer;
        public int netType;
        public String md5;
        public int rollback;
        public long fileSize;

        public PluginUpdateInfo[] depends;

        /**
         * With "rollback" absent or 0, verCode, netType, minSdkVer, url and md5 are required, and
         * a missing one throws JSONException. With any other rollback value, only pluginName,
         * rollback and depends are read. For {"pluginName":"p","rollback":1}, every other field
         * keeps its default.
         */
        public static PluginUpdateInfo getPluginUpdateInfo(JSONObject object) throws JSONException {
            // Every entry is created as a PluginDeployInfo, which is what lets
            // getPluginUpdateInfoArray store it in a PluginDeployInfo array.
            PluginUpdateInfo info = new PluginDeployInfo();
            info.pluginName = object.getString("pluginName");
            info.rollback = object.optInt("rollback", 0);
            if (info.rollback == 0) {//不是回滚的包
                info.versionCode = object.getInt("verCode");
                info.netType = object.getInt("netType");
                info.versionName = object.optString("verName");
                info.minSdkVer = object.getInt("minSdkVer");
                info.url = object.getString("url");
                info.md5 = object.getString("md5");
                info.fileSize = object.optLong("fileSize");

            }

            if (object.has("depends")) {
                // Dependencies are parsed recursively. A malformed nested entry fails the whole
                // reply.
                info.depends = getPluginUpdateInfoArray(object.getJSONArray("depends"));
            }

            return info;
        }

        public static PluginUpdateInfo[] getPluginUpdateInfoArray(JSONArray arr) throws JSONException {
            // The array's runtime type is PluginDeployInfo[], so callers can cast the result to
            // that type.
            PluginUpdateInfo[] ret = new PluginDeployInfo[arr.length()];
            for (int i = 0, len = arr.length(); i < len; i++) {
                ret[i] = getPluginUpdateInfo(arr.getJSONObject(i));
            }
            return ret;
        }

    }
}
