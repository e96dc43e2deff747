/*
 * Chooses between production and test endpoints for creating, re-uploading and reporting videos,
 * based on one static flag that defaults to production. The flag is shared by every caller in the
 * process, so setIsNormalAddress(false) switches all three of those getters to the test hosts at
 * once. The pingback address has no test variant and ignores the flag.
 */
package com.sohu.uploadsdk.util;

public class UrlUtil {
    /**
     * True selects the production URLs and false the test URLs.
     */
    private static boolean isNormalAddress = true;
    /**
     * 创建
     **/
    private static final String URL_CREATE_VIDEO = "http://my.tv.videosite.example/user/a/wvideo/save.do";
    private static final String URL_CREATE_VIDEO_TEST = "http://testapi.hd.videosite.example/mapi/bf8/user/a/wvideo/save.do";

    /**
     * 上传pingback
     **/
    private static final String URL_UPLOAD_PINGBACK = "http://up.hd.videosite.example/stat.gif";

    /**
     * reupload
     **/
    private static final String URL_REUPLOAD = "http://my.tv.videosite.example/user/a/wvideo/reupload.do";
    private static final String URL_REUPLOAD_TEST = "http://testapi.hd.videosite.example/mapi/bf8/user/a/wvideo/reupload.do";


    /**
     * report
     **/
    private static final String URL_REPORT = "http://my.tv.videosite.example/user/a/wvideo/report.do";
    private static final String URL_REPORT_TEST = "http://testapi.hd.videosite.example/mapi/bf8/user/a/wvideo/report.do";


    public static boolean isNormalAddress() {
        return isNormalAddress;
    }
    /**
     * Affects only later getter calls; URL strings that callers already fetched keep their old
     * value.
     */
    public static void setIsNormalAddress(boolean address) {
        isNormalAddress = address;
    }

    public static String getUrlCreateVideoUrl() {
        if(isNormalAddress) {
            return URL_CREATE_VIDEO;
        } else {
            return URL_CREATE_VIDEO_TEST;
        }
    }

    public static String getUrlReuploadUrl() {
        if(isNormalAddress) {
            return URL_REUPLOAD;
        } else {
            return URL_REUPLOAD_TEST;
        }
    }


    public static String getUrlReportUrl() {
        if(isNormalAddress) {
            return URL_REPORT;
        } else {
            return URL_REPORT_TEST;
        }
    }
    /**
     * Returns the same address whatever the flag is set to.
     */
    public static String getUrlUploadPingback() {
        return URL_UPLOAD_PINGBACK;
    }
}
