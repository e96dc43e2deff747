// Stand-in for the QQ wallet pay SDK (a payment service, not rebuilt): it only tells whether the QQ app is on the
// device; no payment is ever made through it.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

public interface IOpenApi {

    boolean isMobileQQInstalled();

    /** Whether the installed QQ takes the named API ("pay"); never without QQ. */
    boolean isMobileQQSupportApi(String api);

    /**
     * Reads a pay result QQ sent back in the intent and hands it to the listener; false when the
     * intent carries none.
     */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
