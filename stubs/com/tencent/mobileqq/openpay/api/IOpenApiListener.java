// Stand-in for the QQ wallet pay SDK (a payment service, not rebuilt): the screen that hears QQ's pay results.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

    void onOpenResponse(BaseResponse response);
}
