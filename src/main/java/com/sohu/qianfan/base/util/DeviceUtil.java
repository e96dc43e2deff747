package com.sohu.qianfan.base.util;

import android.app.ActivityManager;
import android.content.Context;

import app.config2.AppHolder;

/**
 * Facts about the device that pick lighter settings on weak hardware.
 */
public class DeviceUtil {

    /**
     * True on a device that Android itself marks as low on memory.
     */
    public static boolean isLowEndDevice() {
        ActivityManager manager = (ActivityManager) AppHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}
