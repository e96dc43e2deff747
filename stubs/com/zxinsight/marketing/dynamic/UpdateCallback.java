// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the end of a windows request; a failed one leaves the windows as they are.
package com.zxinsight.marketing.dynamic;

import com.zxinsight.common.http.ResponseListener;

class UpdateCallback implements ResponseListener {
    private final MWDynamicCallback callback;
    private final String windowKey;

    UpdateCallback(MWDynamicCallback callback, String windowKey) {
        this.callback = callback;
        this.windowKey = windowKey;
    }

    @Override
    public void onFailure(Exception e) {
    }
}
