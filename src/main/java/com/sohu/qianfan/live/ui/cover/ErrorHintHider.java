package com.sohu.qianfan.live.ui.cover;

import android.view.View;

/**
 * Posted by showErrorHint, which sets mTvErrorHint before posting; hides that view.
 */
class ErrorHintHider implements Runnable {

    final PhoneLiveShowCoverLayout layout;

    ErrorHintHider(PhoneLiveShowCoverLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.mTvErrorHint.setVisibility(View.GONE);
    }
}
