// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): shows a window's data in its view.
package com.zxinsight.marketing.dynamic;

import com.zxinsight.marketing.dynamic.domain.MWDynamicData;

class DefaultCallback implements MWDynamicCallback {
    private final MWDynamicView view;

    DefaultCallback(MWDynamicView view) {
        this.view = view;
    }

    @Override
    public void success(MWDynamicData data) {
        view.display(data);
    }
}
