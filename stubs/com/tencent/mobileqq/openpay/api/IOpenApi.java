// Stand-in for the QQ wallet pay SDK (a payment service, not rebuilt): it only tells whether the QQ app is on the
// device; no payment is ever made through it.
package com.tencent.mobileqq.openpay.api;

public interface IOpenApi {

    boolean isMobileQQInstalled();

    /** Whether the installed QQ takes the named API ("pay"); never without QQ. */
    boolean isMobileQQSupportApi(String api);
}
