/*
 * Compile-time switches for the library: constant flags exposed through static getters, with
 * initUploadSdkSwitcher passing the log flag to L.
 */
package com.sohu.qianliyanlib;

import com.sohu.qianliyanlib.util.L;

/**
 * 总开关，全局开关
 */

public class Switcher {
    private final static boolean SHOW_LOG = true;//是否在控制台打印LOG信息
    /**
     * Fixed at true, so changing it requires rebuilding.
     */
    private static final boolean IS_BF8_NORMAL_ADDRESS = true;// 后台的地址，true普通地址(对外发布用)；false测试地址
    private static final boolean IS_UPLOAD_SDK_NORMAL_ADDRESS = true;// 上传SDK的地址，true普通地址(对外发布用)；false测试地址

    /**
     * 初始化uploadSdk的开关
     */
    public static void initUploadSdkSwitcher() {
        L.setShowLog(SHOW_LOG);
    }

    /**
     * 后台的地址的状态
     */
    public static boolean isBF8NormalAddress() {
        return IS_BF8_NORMAL_ADDRESS;
    }

    /**
     * 是否打印日志
     */
    public static boolean isShowLog() {
        return SHOW_LOG;
    }


}
