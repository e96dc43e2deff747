package com.sohu.passport.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.sohu.passport.core.beans.AppMsgBean;
import com.sohu.passport.sdk.PassportSDKUtil;

import java.util.HashMap;

/**
 * The parameters every passport request carries: the app's registration, the sdk version, the
 * device, the js code of a login and, except on the requests that fetch it, the device id (gid).
 */
public class RequestBuilder {

    public static HashMap<String, String> build(Context context, AppMsgBean appMsg, String jsCode, boolean withGid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", appMsg.getAppId());
        params.put("appversion", appMsg.getAppVersion());
        params.put("sdkversion", PassportSDKUtil.SDK_VERSION);
        params.put("ua", Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(jsCode)) {
            params.put("jscode", jsCode);
        }
        if (withGid) {
            String gid = PassportSDKUtil.getInstance().getGidQuick(context);
            if (!TextUtils.isEmpty(gid)) {
                params.put("gid", gid);
            }
        }
        return params;
    }
}
