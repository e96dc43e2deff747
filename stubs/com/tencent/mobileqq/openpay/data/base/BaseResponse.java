// Stand-in for the QQ wallet pay SDK (a payment service, not rebuilt): a reply QQ sends back.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
}
