// Stand-in for the QQ wallet pay SDK (a payment service, not rebuilt): a pay reply; resultCode -1 is a cancel,
// 0 a payment made.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

    public int resultCode;

    /**
     * Set once the payment's outcome has been dealt with elsewhere.
     */
    public boolean handled;

    public boolean isSuccess() {
        return resultCode == 0;
    }

    public boolean isHandled() {
        return handled;
    }
}
