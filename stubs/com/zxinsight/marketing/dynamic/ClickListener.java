// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): a tap on a shown window.
package com.zxinsight.marketing.dynamic;

import android.view.View;

import com.zxinsight.marketing.dynamic.domain.MWDynamicData;

class ClickListener implements View.OnClickListener {
    private final MWDynamicView view;
    private final MWDynamicData data;

    ClickListener(MWDynamicView view, MWDynamicData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        MWDynamicUtils.click(view.getContext(), data);
    }
}
