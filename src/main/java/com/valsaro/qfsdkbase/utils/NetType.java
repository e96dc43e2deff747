package com.valsaro.qfsdkbase.utils;

/**
 * The kind of network the device is on.
 */
public enum NetType {
    NONE, WIFI, CELLULAR
}
