/*
 * Holds the video settings parsed from the JSON stored in app preferences and derives values from
 * them. The first getInstance() call builds the singleton. Its constructor replaces the static
 * config when the stored JSON is non-empty and parses; otherwise the default config stays. Every
 * accessor reads that static config, so string splitting and URL decoding happen on each call.
 */
package com.sohu.qianfan.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.qianfan.base.bean.VideoConfigBean;
import com.sohu.qianfan.bean.CheckUpdateBean;

import app.util.AppPrefs;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoConfigManager {

    public static VideoConfigManager instance;

    /**
     * Starts as a default-constructed config so accessors have an object to read even when no JSON
     * is stored; the constructor overwrites it.
     */
    public static CheckUpdateBean.VideoConfig config = new CheckUpdateBean.VideoConfig();

    public VideoConfigManager() {
        String json = AppPrefs.getVideoConfigJson();
        try {
            if (!TextUtils.isEmpty(json)) {
                // A parse error is printed and the previous config is kept.
                config = new Gson().fromJson(json, CheckUpdateBean.VideoConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized lazy initialization, so only one instance is built even when several threads
     * call it.
     */
    public synchronized static VideoConfigManager getInstance() {
        if (instance == null) {
            instance = new VideoConfigManager();
        }
        return instance;
    }

    /**
     * Splits actinfo on commas, e.g. "a,b" gives [a, b]. The result is a fixed-size list, and a
     * null actinfo falls back to a new empty ArrayList.
     */
    public List<String> getActInfo() {
        List<String> list = null;
        try {
            list = Arrays.asList(config.actinfo.split(","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Splits the chosen play URL into a host part and query parameters. The SSL URL is used only
     * when httpsSupport is "1" and sslPlay is non-empty. Any failure returns a fresh empty bean
     * rather than a partly filled one: a missing URL, a malformed one, or a query segment without
     * "=".
     */
    public VideoConfigBean parsePlayUrl() {
        VideoConfigBean configBean = new VideoConfigBean();
        try {
            //支持https且有sslPlay时优先使用sslPlay
            String urlStr = null;
            if (TextUtils.equals(config.httpsSupport, "1") &&
                    !TextUtils.isEmpty(config.sslPlay)) {
                urlStr = config.sslPlay;
            } else {
                urlStr = config.play;
            }
            if (!TextUtils.isEmpty(urlStr)) {
                URL url = new URL(urlStr);
                // Port, query and fragment are dropped; only protocol, host and path are joined.
                configBean.mHost = url.getProtocol() + "://" + url.getHost() + url.getPath();
                String queryStr = url.getQuery();
                if (!TextUtils.isEmpty(queryStr)) {
                    String[] querySeg = queryStr.split("&");
                    for (String str : querySeg) {
                        // Segment "a=1" maps a to 1; for "a=1=2" only the text between the first
                        // and second "=" is kept.
                        String keyValue[] = str.split("=");
                        configBean.mParams.put(keyValue[0], keyValue[1]);
                    }
                }
            } else {
                //没有播放地址，按解析失败处理
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            configBean = new VideoConfigBean();

        }
        return configBean;
    }

    public WinConfig getWinConfig() {
        WinConfig winConfig = new WinConfig();
        winConfig.windicon = config.windicon;
        winConfig.windurl = config.windurl;
        winConfig.windvalue = config.windvalue;
        return winConfig;
    }

    public String getStickerIcon() {
        return config.stickerIcon;
    }

    public String getResolution() {
        return config.resolution;
    }

    public boolean isLocalAgent() {
        return TextUtils.equals(config.localagent, "1");
    }

    /**
     * Filled by getWinConfig; the empty-string defaults are overwritten by the config's values,
     * which may be null.
     */
    public static class WinConfig {
        public String windvalue;
        public String windurl;
        public String windicon;

        public WinConfig() {
            windvalue = "";
            windurl = "";
            windicon = "";
        }
    }

    public boolean isPreload() {
        return TextUtils.equals(config.preload, "1");
    }

    public boolean isMp4() {
        return TextUtils.equals(config.sType, "mp4");
    }

}
