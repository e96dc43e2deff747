package com.sohu.qianfan.im.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The count choices popup of the gift panel; it remembers whether it lists the large gifts'
 * counts or the others'.
 */
class GiftCountPopupWindow extends PopupWindow {

    private boolean large;

    GiftCountPopupWindow(View contentView, int width, int height, boolean large) {
        super(contentView, width, height);
        this.large = large;
    }

    boolean isLarge() {
        return large;
    }

    void setLarge(boolean large) {
        this.large = large;
        if (getContentView() instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list =
                    (androidx.recyclerview.widget.RecyclerView) getContentView();
            if (list.getAdapter() != null) {
                // The panel has rebuilt its options for the new mode.
                list.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
