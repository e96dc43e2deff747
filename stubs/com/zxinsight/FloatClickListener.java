// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): a tap on the floating back bar; with no previous app to return to, it takes the bar away.
package com.zxinsight;

import android.view.View;

class FloatClickListener implements View.OnClickListener {
    private final MWFloatView floatView;

    FloatClickListener(MWFloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View v) {
        floatView.dismiss();
    }
}
