package com.valsaro.qfsdklog.util;

import android.content.Context;

import com.valsaro.qfsdkbase.utils.QfSdkInfo;
import com.valsaro.qfsdkbase.utils.SdkConfig;
import com.valsaro.qfsdkbase.utils.UidHelper;

/**
 * The terminal and app values of a log record, read from the app's own device info: client
 * version, OS version, platform, maker, model, channel (partner number), product (the host
 * partner), device id and the install's key.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    private app.runtime.DeviceInfo app() {
        return app.runtime.DeviceInfo.getInstance();
    }

    public String getClientVersion() {
        return app().getVersionName();
    }

    public String getOsVersion() {
        return app().getOsVersion();
    }

    public String getPlatform() {
        return app().getPhoneType();
    }

    public String getManufacturer() {
        return app().getManufacturer();
    }

    public String getModel() {
        return app().getModel();
    }

    public String getPartnerNo() {
        return app().getFrom();
    }

    public String getProductId() {
        return String.valueOf(SdkConfig.partner);
    }

    public String getDeviceId() {
        return app().getDeviceId();
    }

    /**
     * The install's unique id.
     */
    public String getTkey() {
        Context context = QfSdkInfo.getContext();
        return context == null ? "" : UidHelper.getInstance(context).getUid();
    }
}
