package com.sohu.qianfan.ui.dialog;

import com.sohu.qianfan.im.ui.gift.GiftPanelView;
import com.sohu.qianfan.ui.activity.ShowActivity;

/**
 * The more menu's gift entry of the older room: opens the room's gift panel with the anchor as
 * the receiver.
 */
public class GiftDialog {

    private final ShowActivity activity;
    private final GiftPanelView.GiftReceiver receiver = new GiftPanelView.GiftReceiver();

    public GiftDialog(ShowActivity activity, String anchorUid) {
        this.activity = activity;
        receiver.uid = anchorUid;
        receiver.name = activity.liveDataManager.getAnchorName();
    }

    public void show() {
        activity.showGiftPanel(receiver, 0, 0);
    }
}
