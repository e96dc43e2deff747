package com.sohu.jch.rloud.util;

/**
 * The version of this RTC client, sent with the device line when a room is joined, synced or shared.
 * No file of the tree states the client's version number; this is its first.
 */
public class VersionUtil {

    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
