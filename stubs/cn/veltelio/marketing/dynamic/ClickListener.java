// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): a tap on a shown window.
package cn.veltelio.marketing.dynamic;

import android.view.View;

import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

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
