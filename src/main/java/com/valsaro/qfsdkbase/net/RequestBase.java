/*
 * Holds the base, H5, logo and avatar upload URLs, and fills a request's sorted parameter map with
 * fields common to every request. A TreeMap keeps the keys in alphabetical order, whatever order
 * they are put in.
 */
package com.valsaro.qfsdkbase.net;

import com.android.sohu.sdk.common.toolbox.DeviceUtils;
import com.valsaro.qfsdkbase.utils.QfSdkInfo;
import com.valsaro.qfsdkbase.utils.SdkConfig;
import com.valsaro.qfsdkbase.utils.UidHelper;

import java.util.TreeMap;

public class RequestBase {
    public static final String QF_BASE_URL = "http://live-media.example/";
    public static final String QF_H5_BASE_URL = "http://live-media.example/h5/";
    public static final String QF_LOGO_URL = "https://file.live-media.example/p/group2/M04/8"
            + "B/AC/MTAuMTAuODguODE=/dXBsb2FkRmlsZV8xXzE0ODM1Mjg3NjcwNTM=/cut@m=resize,w=120,h=120.jpg";

    private static final boolean useHttp = true;

    /**
     * 上传头像
     */
    public static final String QF_UPLOAD_AVATAR_URL = "https://upload.live-media.example/ndfs/uploadPhotoForQF.do";

    /**
     * Each put replaces any value the caller already set under the same key.
     */
    public static void appendBaseParams(TreeMap<String, String> params) {
        params.put("product", "android");
        params.put("partner", String.valueOf(SdkConfig.partner));
        params.put("poid", String.valueOf(SdkConfig.poid));
        params.put("sver", QfSdkInfo.getSdkVersion());
        params.put("sysver", DeviceUtils.getSystemVersion());
        // The device id is read through the SDK's stored Context, so that Context must be set
        // before this runs.
        params.put("unid", UidHelper.getInstance(QfSdkInfo.getContext()).getUid());
        // Timestamp in whole seconds: 123456789 ms becomes 123456.
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
    }

}
