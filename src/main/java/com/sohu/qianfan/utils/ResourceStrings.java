package com.sohu.qianfan.utils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;

/**
 * Display texts the room's code reads from the app's resources.
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    /**
     * The name of the room's start gift (GiftMessage.QF_START_GIFT_ID), for a gift message without one.
     */
    public static String getDefaultGiftName() {
        return QianFanContext.getAppContext().getString(R.string.qf_start_gift_name);
    }
}
