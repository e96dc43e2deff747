// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the floating bar's close button; takes the bar away.
package com.zxinsight;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final MWFloatView floatView;

    CloseClickListener(MWFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View v) {
        floatView.dismiss();
    }
}
