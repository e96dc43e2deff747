/*
 * Callback for the share-report request; its one override logs the raw JSON reply under the tag
 * "share report".
 */
package com.sohu.qianfan.live.base;

import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

class ShareReportCallback extends ApiRequest.StringCallback {

    final ShareResultReceiver receiver;

    ShareReportCallback(ShareResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onRawJson(String jsonRaw) {
        AppLogger.e("share report", jsonRaw);
    }
}
