// Stand-in for the QQ wallet pay SDK's entry (a payment service, not rebuilt): the api it gives looks for the QQ
// app on the device and takes no payment.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class OpenApiFactory {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(android.content.Intent intent, IOpenApiListener listener) {
                // No QQ wallet order is ever started, so no intent carries a pay result.
                return false;
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                // The stand-in takes no payment, so no QQ version supports its pay API here.
                return false;
            }
        };
    }
}
