/*
 * Configuration returned for update checks: app version info, misc flags, switch settings, video
 * settings, a reporting domain and a transport choice. getUpdateLevel is the only logic. It forces
 * level 1 when the installed version code is below the server's minVersion, and otherwise returns
 * the server's updateLevel.
 */
package com.sohu.qianfan.bean;

import com.sohu.qianfan.base.preference.SwitchBean;

import java.io.Serializable;

import app.runtime.DeviceInfo;

public class CheckUpdateBean {

    public AppBean appVersion;
    public OtherBean otherConfig;
    public int tab;
    public SwitchBean switchConfig;
    public VideoConfig videoConfig;
    public String playReportDomain;
    public int reliableVer;         //0:使用http 1:使用可靠通道

    public int getUpdateLevel() {
        // appVersion must be set before this call, or it throws NullPointerException.
        int minCode = appVersion.minVersion;
        // minVersion 0 or less turns the check off. With minVersion 120, installed version 110
        // returns 1 and installed version 130 returns updateLevel.
        if (minCode > 0 && DeviceInfo.getInstance().getVersionCode() < minCode)
            return 1;
        return appVersion.updateLevel;
    }


    /**
     * A non-static inner class, so each instance is tied to an enclosing CheckUpdateBean; AppBean
     * is the same, while VideoConfig is static.
     */
    public class OtherBean {
        public int badWord;
        public int gift;
        public int goods;       // 是否展示货架
        public int chatSize;

    }

    /**
     * Every string field starts non-null, so an unassigned setting reads as "" or its given
     * default, such as "0" or "mp4", instead of null.
     */
    public static class VideoConfig {

        public String play = "";
        public String resolution = "";
        public String sType = "mp4";
        public String stickerIcon = "";
        public String preload = "0";         //表示是否需要预加载    1,需要  0，不要就是跟以前一样
        public String windvalue = "";  //预加载是否1080视频时打开开窗两个视频 1,打开  0，只创建一个
        public String windurl = "";  //另外一个视频地址
        public String windicon = "";  //另外一个视频封面图

        public String actinfo = "";
        public String localagent = "0";

        public String sslPlay = "";          //安全连接拉流
        public String httpsSupport = "0";    //表示是否需要请求同步接口    1,需要  0，不要

    }

    public class AppBean implements Serializable {
        /**
         * description  更新的描述
         * minVersion : 允许更新的最小版本号,如果当前版本号小于此值,会强制升级到最新
         */

        public int versionCode;
        public String versionName;
        public String packageName;
        public String fileSize;
        public String androidAddress;
        public int updateLevel;
        public String description;
        public int minVersion;
    }
}
