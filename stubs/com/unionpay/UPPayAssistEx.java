// Stand-in for the UnionPay payment SDK, which no registry serves: no payment plugin is present, so every payment stays unpaid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;

    /** Nothing is charged: the payment plugin is reported missing and no result is delivered. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
