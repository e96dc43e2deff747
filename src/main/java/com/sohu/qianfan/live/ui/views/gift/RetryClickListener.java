package com.sohu.qianfan.live.ui.views.gift;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final VIPGiftPanelView panelView;

    RetryClickListener(VIPGiftPanelView vipgiftpanelview) {
        panelView = vipgiftpanelview;
    }

    @Override
    public void onClick(View view) {
        // Retries straight from the network with the panel's roomId field, without reading the
        // cache.
        panelView.loadGiftsFromNetwork(panelView.roomId);
    }
}
