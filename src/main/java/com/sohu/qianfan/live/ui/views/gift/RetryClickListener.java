package com.sohu.qianfan.live.ui.views.gift;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final VIPGiftPanelView panelView;

    RetryClickListener(VIPGiftPanelView vipgiftpanelview) {
        panelView = vipgiftpanelview;
    }

    @Override
    public void onClick(View view) {
        // Retries the load for the current room, as the panel's own load-failed view does.
        panelView.setupGiftData(panelView.getBaseDataService().getRoomId2());
    }
}
