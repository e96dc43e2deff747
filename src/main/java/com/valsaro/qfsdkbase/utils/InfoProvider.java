package com.valsaro.qfsdkbase.utils;

/**
 * What the host app tells the SDK modules about the signed-in user and the client. The host hands
 * one in at start-up (TeenagerManager.init); every value is read on each call, so it follows
 * log-in changes.
 */
public interface InfoProvider {

    String getUnid();

    String getUserId();

    String getGid();

    String getCookies();

    int getType();

    String getPassport();

    String getPlatform();

    String getVersion();

    String getToken();

    String getProductType();

    String getProductId();

    String getAppKey();
}
