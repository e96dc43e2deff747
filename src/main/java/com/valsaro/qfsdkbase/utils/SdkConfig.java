package com.valsaro.qfsdkbase.utils;

/**
 * Which partner app hosts the SDK modules. This app is the live-video app itself, not a partner
 * (10000 marks a partner build without the app's own push socket).
 */
public class SdkConfig {

    public static int partner = 1;

    public static int poid = 1;
}
