// Stand-in for the JDPay payment SDK, which no registry serves: no payment page opens and no order is ever paid.
package com.jdpaysdk.author;

import android.app.Activity;

public class JDPayAuthor {

    public void author(Activity activity, String orderId, String merchant, String appId, String signData,
                       String extraInfo) {
    }
}
