package com.valsaro.qfsdkbase.utils;

import android.content.Context;

import util.ContextHolder;

/**
 * Facts about the SDK modules sent with their requests.
 */
public class QfSdkInfo {

    public static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }
}
