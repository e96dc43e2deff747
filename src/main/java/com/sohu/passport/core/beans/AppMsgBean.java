package com.sohu.passport.core.beans;

import android.text.TextUtils;

/**
 * The app's passport registration: its app id, app key and version.
 */
public class AppMsgBean {
    private String appId = "";
    private String appKey = "";
    private String appVersion = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /** This bean, once the app has registered its id and key; no request can be signed before. */
    public AppMsgBean checkAppMsg() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new IllegalStateException("registerAppIdAndKey must run before any passport request");
        }
        return this;
    }
}
